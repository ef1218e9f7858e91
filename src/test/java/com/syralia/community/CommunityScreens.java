package com.syralia.community;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.syralia.testing.LocalServerScreens;

import java.io.IOException;

import org.junit.Before;

/**
 * Community screens from the app's start against the local server: the device's signed-in user
 * ({@link #me}) and what drives the screens. One test class a screen, as ARouter keeps the first
 * Application of its JVM.
 */
public abstract class CommunityScreens extends LocalServerScreens {

    /** {user id, token, mobile} of the signed-in user of this device. */
    String[] me;

    @Before
    public void signInOnDevice() throws IOException {
        me = signIn("Me");
        storeSignIn(me, me[0] + "_community.db");
    }

    /** A new user named {@code name}, signed in by verification code; returns {user id, token, mobile}. */
    static String[] signIn(String name) throws IOException {
        String[] user = newUser();
        call("PUT", "/v1/user/profile", "{\"nick_name\":\"" + name + "\"}", user[1]);
        return user;
    }

    /** Location allowed, and the device is at (31.21, 121.41). */
    void placeDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.21);
        here.setLongitude(121.41);
        shadowOf(locations).simulateLocation(here);
    }
}
