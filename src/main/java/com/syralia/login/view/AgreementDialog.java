/*
 * Centered agreement dialog that inflates its own layout and routes taps on the agree, decline and
 * check views to one OnAgreementListener. The constructor stores the context, and setListener
 * attaches the callback and returns the dialog for chaining. onCreate builds the view and binds
 * clicks through ButterKnife, and show resizes the window once it is displayed.
 */
package com.syralia.login.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.login.R;
import com.syralia.login.R2;

public class AgreementDialog extends Dialog {

    private OnAgreementListener listener;

    /**
     * Kept for inflating the layout in onCreate and for measuring the screen in show.
     */
    private Context context;

    public AgreementDialog(@NonNull Context context) {
        super(context, R.style.Base_Dialog_Common);
        this.context = context;
    }

    public AgreementDialog setListener(OnAgreementListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * All three bound views funnel here. The view id picks the callback, and a tap is dropped when
     * no listener has been set.
     */
    @OnClick({R2.id.agreement, R2.id.noAgreement, R2.id.check})
    public void onClickView(View v){
        if (R.id.agreement == v.getId()) {
            if (null != listener) {
                listener.onAgreeClick();
            }
        } else if (R.id.noAgreement == v.getId()) {
            if (null != listener) {
                listener.onNoAgreeClick();
            }
        } else if (R.id.check == v.getId()) {
            if (null != listener) {
                listener.onCheckClick();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(context).inflate(R.layout.login_dialog_agreement, null);
        setContentView(contentView);
        // Binding must follow setContentView, because the bindings look the views up in the
        // window's decor view.
        ButterKnife.bind(this);
    }

    @Override
    public void show() {
        // Attributes are changed after super.show so the window exists. The width is screen width
        // less 60 dp; for example, a 1080 px screen where 60 dp converts to 180 px gives 900 px.
        super.show();
        Window window = getWindow();
        if (null == window) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 60.0F);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public interface OnAgreementListener {

        void onAgreeClick();

        void onNoAgreeClick();

        void onCheckClick();
    }
}
