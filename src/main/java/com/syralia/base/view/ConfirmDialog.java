package com.syralia.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One dialog for two uses: a confirmation (title, message, a positive and a cancel button) and
 * a menu (a list of items at the bottom of the screen, with a cancel row). Setters return the
 * dialog so calls chain; the view is built when the dialog is shown.
 */
public class ConfirmDialog {

    /** A menu row: its text, its kind (1 shows the hint under the text), a hint and a colour (0 = default). */
    public static class Item {
        public final String text;
        public final int type;
        public final String hint;
        public final int color;

        public Item(String text, int type, String hint, int color) {
            this.text = text;
            this.type = type;
            this.hint = hint;
            this.color = color;
        }
    }

    /** Hears the text of the chosen menu item. */
    public interface OnItemSelectedListener {
        void onItemSelected(String item);
    }

    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_WARN = Color.parseColor("#E53935");
    private static final int COLOR_ACTION = Color.parseColor("#1E88E5");

    private final Context context;
    private final Dialog dialog;
    private final List<Item> items = new ArrayList<>();
    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private View.OnClickListener positiveListener;
    private int positiveColor = COLOR_ACTION;
    private CharSequence cancelText;
    private boolean showCancel;
    private boolean showList = true;
    private boolean bottomStyle;
    private int state;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;
    private OnItemSelectedListener itemSelectedListener;
    private DialogInterface.OnCancelListener cancelListener;

    public ConfirmDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnCancelListener(d -> {
            if (cancelListener != null) {
                cancelListener.onCancel(d);
            }
        });
    }

    // ------------------------------------------------------------------ title and text

    public ConfirmDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setTitleText(CharSequence title) {
        return setTitle(title);
    }

    public ConfirmDialog showTitleRes(int titleRes) {
        return setTitle(context.getString(titleRes));
    }

    public ConfirmDialog hideTitle() {
        this.title = null;
        return this;
    }

    public ConfirmDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setMessage(int messageRes) {
        return setMessage(context.getString(messageRes));
    }

    public ConfirmDialog setMessageRes(int messageRes) {
        return setMessage(messageRes);
    }

    public ConfirmDialog setContent(CharSequence content) {
        return setMessage(content);
    }

    public ConfirmDialog setContent(int contentRes) {
        return setMessage(contentRes);
    }

    public ConfirmDialog setContentRes(int contentRes) {
        return setMessage(contentRes);
    }

    // ------------------------------------------------------------------ buttons

    public ConfirmDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        this.positiveText = context.getString(textRes);
        this.positiveListener = listener;
        this.positiveColor = COLOR_ACTION;
        this.showCancel = true;
        return this;
    }

    public ConfirmDialog setPositiveButtonTextAndListener(int textRes, View.OnClickListener listener) {
        return setPositiveButton(textRes, listener);
    }

    public ConfirmDialog setConfirmButton(int textRes, View.OnClickListener listener) {
        return setPositiveButton(textRes, listener);
    }

    /** A red positive button, for actions that delete. */
    public ConfirmDialog setDeleteButton(int textRes, View.OnClickListener listener) {
        setPositiveButton(textRes, listener);
        this.positiveColor = COLOR_WARN;
        return this;
    }

    /** A red menu row that runs the listener. */
    public ConfirmDialog setWarnItem(int textRes, View.OnClickListener listener) {
        return setDeleteButton(textRes, listener);
    }

    public ConfirmDialog setCancelButton(int textRes) {
        this.cancelText = context.getString(textRes);
        this.showCancel = true;
        return this;
    }

    public ConfirmDialog setNegativeButtonText(int textRes) {
        return setCancelButton(textRes);
    }

    public ConfirmDialog showCancelButton() {
        this.showCancel = true;
        return this;
    }

    public ConfirmDialog showCancel() {
        return showCancelButton();
    }

    public ConfirmDialog withCancel() {
        return showCancelButton();
    }

    public ConfirmDialog hideNegativeButton() {
        this.showCancel = false;
        return this;
    }

    public ConfirmDialog setCancelable() {
        return setCancelable(true);
    }

    public ConfirmDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public ConfirmDialog setCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public ConfirmDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        return setCancelListener(listener);
    }

    public ConfirmDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    // ------------------------------------------------------------------ menu

    public ConfirmDialog setItems(String[] labels) {
        items.clear();
        for (String label : labels) {
            items.add(new Item(label, 0, "", 0));
        }
        bottomStyle = true;
        showCancel = true;
        return this;
    }

    public ConfirmDialog setItems(List<Item> menu) {
        items.clear();
        items.addAll(menu);
        bottomStyle = true;
        showCancel = true;
        return this;
    }

    /** The first item in the first colour, the others in the second. */
    public ConfirmDialog setItemsWithColors(String[] labels, int firstColor, int otherColor) {
        setItems(labels);
        for (int i = 0; i < items.size(); i++) {
            Item it = items.get(i);
            items.set(i, new Item(it.text, it.type, it.hint, i == 0 ? firstColor : otherColor));
        }
        return this;
    }

    public ConfirmDialog hideList() {
        this.showList = false;
        this.bottomStyle = false;
        return this;
    }

    public ConfirmDialog setDefaultStyle() {
        this.bottomStyle = true;
        return this;
    }

    public ConfirmDialog setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public ConfirmDialog setOnOptionClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        return setOnItemClickListener(listener);
    }

    public ConfirmDialog setOnItemClickListener(OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
        return this;
    }

    public ConfirmDialog setOnItemSelectedListener(OnItemSelectedListener listener) {
        return setOnItemClickListener(listener);
    }

    // ------------------------------------------------------------------ state

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public ConfirmDialog show() {
        dialog.setContentView(buildView());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(bottomStyle ? ViewGroup.LayoutParams.MATCH_PARENT : dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(bottomStyle ? Gravity.BOTTOM : Gravity.CENTER);
        }
        dialog.show();
        return this;
    }

    private View buildView() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            TextView tv = row(title, Color.parseColor("#999999"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            root.addView(tv);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView tv = row(message, COLOR_TEXT);
            tv.setGravity(Gravity.CENTER);
            root.addView(tv);
        }
        if (showList) {
            for (int i = 0; i < items.size(); i++) {
                final int position = i;
                final Item item = items.get(i);
                CharSequence text = item.type == 1 && !TextUtils.isEmpty(item.hint) ? item.text + "\n" + item.hint : item.text;
                TextView tv = row(text, item.color != 0 ? item.color : COLOR_TEXT);
                tv.setOnClickListener(v -> {
                    dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, v, position);
                    }
                    if (itemSelectedListener != null) {
                        itemSelectedListener.onItemSelected(item.text);
                    }
                });
                root.addView(tv);
            }
        }
        if (positiveText != null) {
            TextView ok = row(positiveText, positiveColor);
            ok.setOnClickListener(v -> {
                dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            });
            root.addView(ok);
        }
        if (showCancel) {
            TextView cancel = row(cancelText != null ? cancelText : context.getString(android.R.string.cancel), Color.parseColor("#666666"));
            cancel.setOnClickListener(v -> dialog.cancel());
            root.addView(cancel);
        }
        return root;
    }

    private TextView row(CharSequence text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(16), dp(14), dp(16), dp(14));
        return tv;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
