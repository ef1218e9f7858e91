/*
 * A cancelable confirmation dialog that shows a phone number above a cancel button and a confirm
 * button. onCreate inflates the layout, binds the views and sizes the window so it sits centered
 * and 60dp narrower than the screen. Both buttons lead to onViewClicked, which dismisses the
 * dialog. Only the confirm button also calls the OnSureListener given through setListener.
 */
package com.syralia.contact.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.contact.R;
import com.syralia.contact.R2;

public class CallDialog extends Dialog {

    @BindView(R2.id.beCancel)
    Button beCancel;
    @BindView(R2.id.beSure)
    Button beSure;
    @BindView(R2.id.phone)
    TextView phoneTv;
    private OnSureListener listener;

    private Context context;

    public CallDialog(Context context) {
        super(context);
        this.context = context;
        setCancelable(true);
    }

    public void setListener(OnSureListener listener) {
        this.listener = listener;
    }

    /**
     * phoneTv stays null until onCreate binds it, so this must be called after the dialog has been
     * created, or it fails with a NullPointerException.
     */
    public void setPhone(String phone) {
        phoneTv.setText(phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(context).inflate(R.layout.contact_dialog_call_phone, null);
        setContentView(view);
        // Binding has to follow setContentView, because the views are looked up in the content
        // that was just set.
        ButterKnife.bind(this);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // For example, on a 1080px-wide screen where 60dp is 180px, the window ends up 900px wide.
        int screenWidth = DensityUtil.getScreenWidth(context);
        // Screen width minus a 60dp margin
        lp.width = screenWidth - DensityUtil.dip2px(context, 60.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @OnClick({R2.id.beCancel, R2.id.beSure})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.beCancel) {
            dismiss();
        } else if (view.getId() == R.id.beSure) {
            // The dialog is dismissed before the callback runs, and with no listener set, confirm
            // just closes it.
            dismiss();
            if (null != listener) {
                listener.onSure();
            }
        }
    }

    public interface OnSureListener {
        void onSure();
    }
}
