/*
 * Resizes the activity's root content view to the part of the window that the soft keyboard leaves
 * visible. The constructor takes the first child of android.R.id.content and registers a
 * global-layout listener on it. On every layout pass the listener measures the visible frame
 * height. When that height has changed, it sets the child's layout-params height to either the
 * visible height or the full root height, then requests a new layout. The listener holds a
 * reference to the helper, so the helper lives as long as that view tree observer.
 */
package com.syralia.base.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Use in conjunction with {@link android.R.attr#windowSoftInputMode} = "adjustNothing"
 * to resize the activity content when the virtual keyboard shows and hides.
 * Do not use with windowSoftInputMode = "adjustResize"
 */
public class KeyboardResizeHelper {
    private View contentView;
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentParams;
    private Activity activity;

    /**
     * Use this static method or store in private field to avoid
     * the helper falling into garbage collection
     */
    public static void attach(Activity activity) {
        new KeyboardResizeHelper(activity);
    }

    private KeyboardResizeHelper(Activity act) {
        this.activity = act;
        final FrameLayout content = (FrameLayout) act.findViewById(android.R.id.content);
        // Must run after setContentView. With no child, getChildAt(0) returns null and the next
        // call throws.
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                KeyboardResizeHelper.this.adjustContentHeight();
            }
        });
        // These params are changed in place by adjustContentHeight. The cast holds because the
        // parent is the content FrameLayout.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // r.top should be 0 outside of fullscreen mode or when forcing
        // full-screen layout.
        int topInset = r.top;

        Rect visibleRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleRect);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API <= 18,
            // contentView.getWindowVisibleDisplayFrame returns the
            // visible rectangle with respect to the content view.
            // On API >= 19, it returns the visible rectangle with respect
            // to the entire window,
            // so add the top inset value.
            visibleRect.bottom += topInset;
        }
        // This is the visible frame height. On API 19 and above its bottom has already been
        // shifted down by the top inset.
        return visibleRect.bottom - visibleRect.top;
    }

    private void adjustContentHeight() {
        int visibleHeight = computeVisibleHeight();

        // lastVisibleHeight starts at 0, so the first layout pass always sets the height.
        if (visibleHeight != lastVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // If the screen height and visible height is the same,
                // and a translucent status bar was set by the current activity theme,
                // we must compensate for this additional top y-offset before comparison.
                Rect decorRect = new Rect();
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(decorRect);
                screenHeight -= decorRect.top;
            }

            // Example: root height 2000 and visible height 1200 give 800. That is more than 2000/4
            // = 500, so the height becomes 1200. With a visible height of 1900, the difference is
            // 100 and the height becomes 2000.
            int keyboardHeight = screenHeight - visibleHeight;

            if (keyboardHeight > (screenHeight / 4)) {
                // More than a fourth of the screen is hidden, so assume the keyboard is showing.
                contentParams.height = screenHeight - keyboardHeight;
            } else {
                // Keyboard probably hasn't been activated
                contentParams.height = screenHeight;
            }

            // requestLayout triggers another layout pass and another onGlobalLayout. Storing the
            // height afterwards makes that pass fail the change check, which stops a loop.
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }
}
