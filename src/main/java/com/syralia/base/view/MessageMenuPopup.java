package com.syralia.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The long-press menu: a row of text items in a dark bubble, shown at a screen position above the
 * pressed view. One menu shows at a time; attaching a new one closes the one showing.
 */
public class MessageMenuPopup {

    private static final MessageMenuPopup INSTANCE = new MessageMenuPopup();

    public final Builder builder = new Builder();

    private PopupWindow window;

    public static MessageMenuPopup getInstance() {
        return INSTANCE;
    }

    public void dismiss() {
        PopupWindow showing = window;
        window = null;
        if (showing != null && showing.isShowing()) {
            showing.dismiss();
        }
    }

    public interface OnItemClickListener {
        /**
         * @param anchor   the view the menu was attached to
         * @param id       the id given to attach
         * @param position index of the item in the list given to setItems
         */
        void onItemClick(View anchor, int id, int position);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public class Builder {

        private View anchor;
        private int id;
        private String[] items = new String[0];
        private int x;
        private int y;
        private OnItemClickListener itemClickListener;
        private OnDismissListener dismissListener;

        /** Starts a new menu for anchor, closing any menu that shows. */
        public Builder attach(View anchor, int id) {
            dismiss();
            this.anchor = anchor;
            this.id = id;
            this.items = new String[0];
            this.x = 0;
            this.y = 0;
            this.itemClickListener = null;
            this.dismissListener = null;
            return this;
        }

        public Builder create(View anchor, int id) {
            return attach(anchor, id);
        }

        public Builder setItems(String... items) {
            this.items = items == null ? new String[0] : items;
            return this;
        }

        public Builder setMenus(String... menus) {
            return setItems(menus);
        }

        /** Screen position the menu points at: it is centred on x and sits just above y. */
        public Builder setPosition(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        public Builder setOnMenuItemClickListener(OnItemClickListener listener) {
            return setOnItemClickListener(listener);
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /** Shows nothing when there is no anchor or no item. */
        public void show() {
            if (anchor == null || items.length == 0 || anchor.getWindowToken() == null) {
                return;
            }
            Context context = anchor.getContext();
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.HORIZONTAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#E6333333"));
            background.setCornerRadius(dp(context, 6));
            content.setBackground(background);

            final View menuAnchor = anchor;
            final int menuId = id;
            final OnItemClickListener listener = itemClickListener;
            final OnDismissListener onDismiss = dismissListener;
            int padH = dp(context, 14);
            int padV = dp(context, 10);
            for (int i = 0; i < items.length; i++) {
                TextView item = new TextView(context);
                item.setText(items[i]);
                item.setTextColor(Color.WHITE);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                item.setGravity(Gravity.CENTER);
                item.setPadding(padH, padV, padH, padV);
                final int position = i;
                item.setOnClickListener(v -> {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(menuAnchor, menuId, position);
                    }
                });
                content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            PopupWindow popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(() -> {
                if (window == popupWindow) {
                    window = null;
                }
                if (onDismiss != null) {
                    onDismiss.onDismiss();
                }
            });
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int left = Math.max(0, x - content.getMeasuredWidth() / 2);
            int top = Math.max(0, y - content.getMeasuredHeight());
            window = popupWindow;
            popupWindow.showAtLocation(menuAnchor, Gravity.NO_GRAVITY, left, top);
        }

        private int dp(Context context, float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }
    }
}
