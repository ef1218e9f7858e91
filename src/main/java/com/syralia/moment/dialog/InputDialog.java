/*
 * Bottom-anchored, full-width comment input dialog. The window is set up in the constructor, and
 * the input view and its decorator are created in onCreate, which runs on the first show. Before
 * that, setHint, clearHint and setOnSendListener do nothing. showWithScroll shows the dialog,
 * focuses the text field with the keyboard, and then scrolls the list so the anchor sits just
 * above the input.
 */
package com.syralia.moment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.syralia.base.util.KeyboardUtil;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.moment.R;
import com.syralia.moment.components.InputTextView;
import com.syralia.moment.components.decorator.MomentInputTextViewDecorator;

/**
 * 朋友圈评论/回复Dialog
 * 原理：显示在视图底部
 */
public class InputDialog extends Dialog {
    private static final String TAG = "InputDialog";
    private Activity activity;
    private View rootView;
    /**
     * Null until onCreate runs, so every method that uses it either checks for null or runs after
     * super.show().
     */
    private InputTextView inputTextView;

    private MomentInputTextViewDecorator decorator;

    public InputDialog(Activity activity) {
        super(activity, R.style.moment_dialog_background_dim_disabled_without_anim);
        this.activity = activity;
        setCancelable(true);

        Window window = getWindow();
        // Removing decor padding lets the content span the full screen width set below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    private void focusInput() {
        EditText editText = inputTextView.getTextInput();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        KeyboardUtil.showKeyboardFromView(editText);
    }


    /**
     * Scrolls so the anchor's bottom edge meets the input's top. The result is anchorY - (inputY -
     * anchorHeight); for example, anchor 1200, input 900 and height 100 give 400, so the content
     * moves up 400 and the anchor's bottom lands at 900.
     */
    private void scrollToAnchor(RecyclerView recyclerView, View anchor) {
        if (anchor == null) {
            return;
        }
        // The 500 ms delay gives the keyboard and dialog time to settle, so the Y positions read
        // are their final ones.
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "recyclerViewScroll: anchorViewY==>" + DensityUtil.getLocationY(anchor));
                Log.d(TAG, "recyclerViewScroll: mInputTextViewY-->" + DensityUtil.getLocationY(inputTextView));
                recyclerView.scrollBy(0, DensityUtil.getLocationY(anchor) - (DensityUtil.getLocationY(inputTextView) - anchor.getHeight()));

            }
        }, 500);
    }

    /**
     * 显示并滚动到anchorView的位置
     */
    public void showWithScroll(RecyclerView recyclerView, View anchorView) {
        // show() triggers onCreate, which creates inputTextView before focusInput uses it.
        super.show();
        focusInput();
        scrollToAnchor(recyclerView, anchorView);
    }

    public void setHint(String hint) {
        // Calls made before the first show are dropped, because the view does not exist yet.
        if (inputTextView != null) {
            inputTextView.setHint(hint, true);
            inputTextView.showKeyboard();
        }
    }

    public void clearHint() {
        if (inputTextView != null) {
            inputTextView.setHint("", false);
            inputTextView.showKeyboard();
        }
    }

    public void setOnSendListener(InputTextView.SendListener onSendListener) {
       // The listener is dropped if the dialog has not been shown yet, so callers must set it
       // after the first show.
       if (decorator != null) {
           decorator.setOnSendListener(onSendListener);
       }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(activity).inflate(R.layout.moment_dialog_input, null);
        setContentView(rootView);
        inputTextView = findViewById(R.id.inputTextView);
        // The decorator wraps inputTextView; send events reach callers through it via
        // setOnSendListener.
        decorator = new MomentInputTextViewDecorator(activity);
        decorator.setComponent(inputTextView);
    }
}
