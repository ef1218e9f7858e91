package com.syralia.base.view;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.syralia.base.util.KeyboardUtil;

/**
 * Default handling of the keyboard's search key on a search screen: the keyboard closes and the
 * input gives up its focus, so the results under it can be scrolled; the search itself already
 * runs as the text changes.
 */
public class EditorActionHelper {

    public static void handleEditorAction(Activity activity, TextView view, int actionId) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH || activity == null || activity.isFinishing()) {
            return;
        }
        KeyboardUtil.hideKeyboardFromActivity(activity);
        if (view != null) {
            view.clearFocus();
        }
    }
}
