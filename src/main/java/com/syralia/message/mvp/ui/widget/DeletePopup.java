/*
 * Shows a focusable popup, 110dp by 50dp, holding a delete text. Clicking the text runs the
 * caller's callback and then closes the popup. showAtAnchor places the window just below an anchor
 * view, right-aligned with it and shifted 10dp further left.
 */
package com.syralia.message.mvp.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.message.R;

public class DeletePopup {

    private PopupWindow popupWindow;
    private Context context;
    private TextView deleteText;
    private int anchorScreenX;
    private int anchorScreenY;
    private int anchorWidth;
    private int anchorHeight;
    private int popupWidth;
    private int popupHeight;
    private View contentView;
    /**
     * Static state shared by every instance. While this flag is true, the next showAtAnchor
     * computes offsetX and offsetY and sets the flag to false. After that, every instance in the
     * process reuses those offsets whatever anchor it is given.
     */
    private static boolean positionCached = true;
    private static int offsetX;
    private static int offsetY;

    public DeletePopup(Context context) {
        this.context = context;
        initPopup();
    }

    private void initPopup() {
        //通过LayoutInflater实例化布局
        contentView = LayoutInflater.from(context).inflate(R.layout.message_delete_announcement_pop, null, false);
        deleteText = contentView.findViewById(R.id.delete_tv);
        popupWidth = DensityUtil.dp2px(context, 110.0F);
        popupHeight = DensityUtil.dp2px(context, 50.0F);

        popupWindow  = new PopupWindow(contentView, popupWidth, popupHeight, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.message_nnounce_delete_style);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * Calling this again replaces the earlier handler, because the listener is set on the same
     * view each time.
     */
    public void setOnDeleteListener(OnDeleteListener listener) {
        if (deleteText != null) {
            deleteText.setOnClickListener(v -> {
                listener.onDelete();
                dismiss();
            });
        }
    }

    public void showAtAnchor(View anchor) {
        if (positionCached) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            anchorWidth = anchor.getMeasuredWidth();
            anchorHeight = anchor.getMeasuredHeight();
            anchorScreenX = location[0];
            anchorScreenY = location[1];
            // The popup's right edge lines up with the anchor's right edge minus 10dp. Example: an
            // anchor at x 500 that is 200 wide, a 330-pixel popup and 30 pixels for 10dp give
            // offsetX = 500 - 130 - 30 = 340.
            offsetX = anchorScreenX - (popupWidth - anchorWidth) - DensityUtil.dp2px(context, 10.0F);
            offsetY = anchorScreenY + anchorHeight;
            positionCached = false;
        }
        // With NO_GRAVITY the offsets are measured from the top-left corner, matching the screen
        // coordinates computed above.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, offsetX, offsetY);
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}
