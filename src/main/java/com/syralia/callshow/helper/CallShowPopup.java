/*
 * Wraps a focusable PopupWindow with two clickable rows, one for a specific choice and one for a
 * default choice, and places it centred just above an anchor view. The constructor inflates the
 * layout and sizes the window. setListener routes row taps to a ClickListener. show positions the
 * window from the anchor's screen location and width.
 */
package com.syralia.callshow.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.syralia.callshow.R;
import com.syralia.comp.base.ui.DensityUtil;

public class CallShowPopup {
    /**
     * The anchor position is measured on this popup's first show and reused by its later shows.
     */
    private boolean firstShow = true;
    private Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private LinearLayout specificLl;
    private LinearLayout defaultLl;
    /**
     * Popup size in pixels, converted from 195 by 118 dp in initView; it sizes the window and is
     * also used in the position arithmetic in show.
     */
    private int width;
    private int height;
    /**
     * Anchor screen coordinates and width, filled in by the first call to show.
     */
    private int anchorX;
    private int anchorY;
    private int anchorWidth;

    public CallShowPopup(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.call_show_layout_popupwindow, null, false);
        specificLl = contentView.findViewById(R.id.specific_ll);
        defaultLl = contentView.findViewById(R.id.default_ll);
        width = DensityUtil.dpToPx(context,195.0F);
        height = DensityUtil.dpToPx(context,118.0F);
        popupWindow = new PopupWindow(contentView, width, height, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.callshow_pop_anim);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * The listener is dereferenced inside each click lambda, so it must be non-null; calling this
     * again replaces both row listeners.
     */
    public void setListener(ClickListener listener) {
        if (specificLl != null) {
            specificLl.setOnClickListener(v -> {
                listener.onSpecificClick();
            });
        }
        if (defaultLl != null) {
            defaultLl.setOnClickListener(v -> {
                listener.onDefaultClick();
            });
        }
    }

    public interface ClickListener{
        void onSpecificClick();
        void onDefaultClick();
    }


    public void show(View anchor) {
        if (firstShow) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            anchorWidth = anchor.getMeasuredWidth();
            anchorX = location[0];
            anchorY = location[1];
            firstShow = false;
        }
        // x centres the popup over the anchor and y puts its bottom edge at the anchor's top. For
        // example, anchorX 60, anchorWidth 600 and width 390 give x = 60 + (600 - 390) / 2 = 165,
        // and anchorY 1500 with height 236 gives y = 1264.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, anchorX + (anchorWidth - width) / 2, anchorY - height);
    }
}
