/*
 * Stand-in for AndPermission 2.0 (com.yanzhenjie.permission.AndPermission), not served here.
 * Only the overlay ("draw over other apps") request is used: it is answered from
 * Settings.canDrawOverlays; when not granted, the system settings page for it is opened and the
 * request answers denied (the caller may ask again after the user granted it).
 */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public final class AndPermission {
    private AndPermission() {
    }

    public static Options with(Context context) {
        return new Options(context);
    }

    public static final class Options {
        private final Context context;

        Options(Context context) {
            this.context = context;
        }

        public OverlayRequest overlay() {
            return new OverlayRequest(context);
        }
    }

    public static final class OverlayRequest {
        private final Context context;
        private Action<Void> granted;
        private Action<Void> denied;

        OverlayRequest(Context context) {
            this.context = context;
        }

        public OverlayRequest onGranted(Action<Void> granted) {
            this.granted = granted;
            return this;
        }

        public OverlayRequest onDenied(Action<Void> denied) {
            this.denied = denied;
            return this;
        }

        public void start() {
            if (Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context)) {
                if (granted != null) granted.onAction(null);
                return;
            }
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (RuntimeException ignored) {
                // no settings screen for it on this device
            }
            if (denied != null) denied.onAction(null);
        }
    }
}
