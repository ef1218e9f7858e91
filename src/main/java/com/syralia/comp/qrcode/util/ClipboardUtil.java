package com.syralia.comp.qrcode.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.syralia.comp.base.f.AppContext;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardUtil {

    public static void copyText(String text) {
        if (AppContext.context == null) return;
        ClipboardManager clipboard = (ClipboardManager) AppContext.context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        }
    }
}
