package com.syralia.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * A sheet at the bottom of the screen with one row per action (an icon beside its text) and a
 * cancel row; a row click closes the sheet and reports the row's position.
 */
public class ActionSheetDialog {

    private final Context context;
    private final Dialog dialog;
    private String[] labels = new String[0];
    private int[] icons;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;

    public ActionSheetDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Null labels give an empty sheet; icons may be null or shorter than the labels.
     */
    public ActionSheetDialog setItems(String[] labels, int[] icons) {
        this.labels = labels != null ? labels : new String[0];
        this.icons = icons;
        return this;
    }

    public ActionSheetDialog setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public ActionSheetDialog show() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < labels.length; i++) {
            final int position = i;
            TextView row = row(labels[i], Color.parseColor("#333333"));
            if (icons != null && i < icons.length && icons[i] != 0) {
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(icons[i], 0, 0, 0);
                row.setCompoundDrawablePadding(dp(12));
                row.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            }
            row.setOnClickListener(v -> {
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, position);
                }
            });
            root.addView(row);
        }
        TextView cancel = row(context.getString(android.R.string.cancel), Color.parseColor("#666666"));
        cancel.setOnClickListener(v -> dialog.cancel());
        root.addView(cancel);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        dialog.show();
        return this;
    }

    private TextView row(CharSequence text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(20), dp(14), dp(20), dp(14));
        return tv;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
