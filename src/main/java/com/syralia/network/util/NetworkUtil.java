/*
 * Answers whether the device has any connected network, a mobile network or a Wi-Fi network, by
 * querying ConnectivityManager through the given Context. From Lollipop on, each check walks every
 * network the system knows and stops at the first match. On older releases it looks only at the
 * active network. Nothing is cached, so each call reflects the state at that moment.
 */
package com.syralia.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtil {

    /**
     * 检测是否可用网络
     *
     * @param context
     * @return true 可用
     */
    public static boolean isNetworkConnected(Context context) {
        // Any one connected network is enough, even if it is not the active one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager manager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            Network[] networks = manager.getAllNetworks();
            NetworkInfo networkInfo;
            for (int i = 0; i < networks.length; i++) {
                networkInfo = manager.getNetworkInfo(networks[i]);
                // getNetworkInfo may return null, for example for a network that is no longer
                // known, so each entry is checked.
                if (networkInfo != null && networkInfo.isConnected()) {
                    return true;
                }
            }
        } else {
            ConnectivityManager manager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            // Before Lollipop only the active network is examined, and null means there is none.
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 手机是否有移动数据网络
     * <p>必须要有ACCESS_NETWORK_STATE权限</p>
     *
     * @param context 上下文
     * @return {@code true}: 是<br>{@code false}: 否
     */
    public static boolean isMobileConnected(Context context) {
        // Unlike isNetworkConnected, this tests only the network type, not whether the network is
        // connected. One mobile network among several, say Wi-Fi plus mobile, is enough to return
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager manager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            Network[] networks = manager.getAllNetworks();
            NetworkInfo networkInfo;
            for (int i = 0; i < networks.length; i++) {
                networkInfo = manager.getNetworkInfo(networks[i]);
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return true;
                }
            }
        } else {
            ConnectivityManager manager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }


        return false;
    }


    /**
     * <p>必须要有ACCESS_NETWORK_STATE权限</p>
     *
     * @param context 上下文
     * @return {@code true}: 是<br>{@code false}: 否
     */
    public static boolean isWifiConnected(Context context) {
        // Mirrors isMobileConnected with TYPE_WIFI: again only the type is compared and the
        // connection state is not checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager manager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            Network[] networks = manager.getAllNetworks();
            NetworkInfo networkInfo;
            for (int i = 0; i < networks.length; i++) {
                networkInfo = manager.getNetworkInfo(networks[i]);
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        } else {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if (activeNetInfo != null
                    && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }

        return false;
    }

}
