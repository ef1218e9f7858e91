/*
 * Shows and hides the soft keyboard through the system InputMethodManager, either at once or after
 * a short delay. The delayed variants let a caller ask before the target view is ready.
 * showKeyboardDelayed posts to the view's own message queue, while hideKeyboardDelayed and
 * showKeyboardFromView run their task on a new java.util.Timer thread.
 */
package com.syralia.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class KeyboardUtil {
    public static void hideKeyboard(EditText myEditText) {
        InputMethodManager imd = (InputMethodManager) myEditText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imd.hideSoftInputFromWindow(myEditText.getWindowToken(), 0);
        myEditText.clearFocus();
    }
    public static void showKeyboardDelayed(EditText editText) {
        // The 150 ms delay runs on the view's message queue, so focus is requested before
        // showSoftInput asks for the keyboard, both on the same thread.
        editText.postDelayed(() -> {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
        }, 150);
    }
    public static void hideKeyboardFromActivity(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void hideKeyboardDelayed(View view) {
        // Each call starts a fresh Timer whose task runs once after 200 ms; the hide is skipped
        // when the input method reports no active view.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
            }
        }, 200);
    }
    public static void showKeyboardFromActivity(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View target = activity.getCurrentFocus();
        // With nothing focused, the decor view is used so that SHOW_FORCED still has a view to
        // target.
        if (target == null) {
            target = activity.getWindow().getDecorView();
        }
        inputMethodManager.showSoftInput(target, InputMethodManager.SHOW_FORCED);
    }
    public static void showKeyboardFromView(View view) {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(view, 0);
            }
        }, 200);
    }

}
