/*
 * Answers connectivity questions through one shared instance, created in the static initializer,
 * which looks up ConnectivityManager from the application context on every call. Transport checks
 * scan all networks for one whose legacy type matches. The internet check uses network
 * capabilities on API 23 and above, and falls back to the active network's connected flag below
 * that. Exceptions inside the checks are printed and reported as false, so callers always get a
 * plain boolean.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.syralia.utils.AppContextProvider;

public final class NetworkStateChecker {
    public static final NetworkStateChecker INSTANCE;

    /**
     * Returns null instead of throwing when the system service is missing or of another type, so
     * every caller must null-check the result.
     */
    private final ConnectivityManager getConnectivityManager() {
        Object service = AppContextProvider.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            service = null;
        }

        return (ConnectivityManager) service;
    }

    private final NetworkInfo getNetworkInfo() {
        ConnectivityManager manager = this.getConnectivityManager();
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    /**
     * Stops at the first network whose NetworkInfo type equals the argument; a null manager, no
     * networks or any exception all yield false.
     */
    private final boolean hasNetworkOfType(int type) {
        boolean found = false;

        try {
            ConnectivityManager manager = this.getConnectivityManager();
            Network[] networks;
            if (manager != null) {
                networks = manager.getAllNetworks();
            } else {
                networks = null;
            }

            if (networks != null) {

                for (int i = 0, count = networks.length; i < count; ++i) {
                    Network network = networks[i];
                    NetworkInfo info = manager.getNetworkInfo(network);
                    if (info != null && info.getType() == type) {
                        found = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return found;
    }

    public final boolean isMobileConnected() {
        // Type 0 is ConnectivityManager.TYPE_MOBILE.
        return this.hasNetworkOfType(0);
    }

    public final boolean isInternetAvailable() {
        boolean available = false;

        try {
            // getActiveNetwork exists only from API 23 (M), which is why older releases take the
            // NetworkInfo branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ConnectivityManager manager = this.getConnectivityManager();
                NetworkCapabilities capabilities;
                if (manager != null) {
                    capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
                } else {
                    capabilities = null;
                }

                if (capabilities != null) {
                    // 16: 网络已验证可用
                    available = capabilities.hasCapability(16);
                }
            } else {
                NetworkInfo info = this.getNetworkInfo();
                if (info != null && info.isConnected()) {
                    available = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return available;
    }

    public final boolean isWifiConnected() {
        // Type 1 is ConnectivityManager.TYPE_WIFI.
        return this.hasNetworkOfType(1);
    }

    private NetworkStateChecker() {
    }

    static {
        NetworkStateChecker instance = new NetworkStateChecker();
        INSTANCE = instance;
    }
}
