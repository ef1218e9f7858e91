/*
 * A permission prompt dialog with confirm and cancel buttons. Static helpers show it and keep the
 * latest instance, so it can be checked or dismissed from elsewhere. Confirm dismisses the dialog
 * and then hands it to the registered listener; cancel only dismisses it.
 */
package com.syralia.community.mvp.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.community.R;

public class ComeAcrossPermissionDialog extends AppCompatDialog {
    @BindView(R.id.tip_confirm)
    Button tipConfirmBtn;
    @BindView(R.id.tip_cancel)
    Button tipCancel;

    private Context context;
    private ConfirmListener listener;
    /**
     * The latest dialog from showDialog; each call replaces it with a new one.
     */
    private static ComeAcrossPermissionDialog instance;

    public static boolean isDialogShowing() {
        return instance != null && instance.isShowing();
    }

    public static void dismissDialog() {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }

    /**
     * The listener is set after show() and still works, because the confirm button reads the field
     * only when clicked. Since cancelable is set to false last, the dialog is left through its
     * buttons or dismissDialog.
     */
    public static void showDialog(Context context, ConfirmListener confirmListener) {
        instance = new ComeAcrossPermissionDialog(context);
        instance.show();
        instance.setCanceledOnTouchOutside(true);
        instance.setCancelable(false);
        instance.setListener(confirmListener);
    }

    public interface ConfirmListener {
        void onConfirm(ComeAcrossPermissionDialog dialog);
    }

    public ComeAcrossPermissionDialog(Context context) {
        super(context, R.style.transparent_bg_dialog);
        this.context = context;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(context).inflate(R.layout.community_permission_dialog, null);
        setContentView(view);
        // A color value of 0 is fully transparent, so only the inflated layout shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Binding must follow setContentView so the buttons can be found in the inflated content.
        ButterKnife.bind(this);
        tipConfirmBtn.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
            if (listener != null) {
                listener.onConfirm(ComeAcrossPermissionDialog.this);
            }
        });
        tipCancel.setOnClickListener(v -> {
            if (isShowing())
                dismiss();
        });
    }

}
