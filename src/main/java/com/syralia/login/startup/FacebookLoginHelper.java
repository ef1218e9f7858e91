package com.syralia.login.startup;

import android.app.Activity;
import android.content.Context;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * Starts the Facebook sign-in of the login screens; the result comes back through the screen's
 * CallbackManager in onActivityResult.
 */
public final class FacebookLoginHelper {

    private FacebookLoginHelper() {
    }

    public static void login(Context context, CallbackManager callbackManager,
                             FacebookCallback<LoginResult> callback) {
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(callbackManager, callback);
        loginManager.logInWithReadPermissions((Activity) context, Arrays.asList("public_profile"));
    }
}
