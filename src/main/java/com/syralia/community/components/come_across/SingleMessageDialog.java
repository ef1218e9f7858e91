/*
 * Modal dialog that shows one string resource and a single confirm button. The static show helper
 * opens it as non-cancelable, then sets the listener and the text; onCreate inflates the layout
 * and binds the two views, and a confirm click dismisses the dialog before notifying the listener.
 */
package com.syralia.community.components.come_across;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.community.R;
import com.syralia.community.R2;

/**
 * 单选提示框
 */
public class SingleMessageDialog extends AppCompatDialog {

    private Context context;
    @BindView(R2.id.tip_content)
    TextView tipContentTv;
    @BindView(R2.id.tip_confirm)
    Button tipConfirmBtn;
    private OnConfirmListener confirmListener;

    public SingleMessageDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * show() must come before setTipContent: the first show runs onCreate, which binds
     * tipContentTv, so setting the text earlier would hit an unbound field.
     */
    public static void show(Context context,int resId, OnConfirmListener listener){
        SingleMessageDialog cancelDialog = new SingleMessageDialog(context);
        cancelDialog.show();
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.setCancelable(false);
        cancelDialog.setConfirmListener(listener);
        cancelDialog.setTipContent(resId);
    }

    public void setConfirmListener(OnConfirmListener listener){
        this.confirmListener = listener;
    }


    public interface OnConfirmListener{
        void onConfirm(SingleMessageDialog selectDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(R.layout.community_single_message_dialog, null);
        setContentView(view);
        // Binds against the dialog's window, so it must follow setContentView.
        ButterKnife.bind(this);
        tipConfirmBtn.setOnClickListener(v -> {
            if (isShowing()){
                dismiss();
            }
            if (confirmListener!=null){
                confirmListener.onConfirm(this);
            }
        });
    }

    /**
     * Takes a string resource id, not the text itself.
     */
    public void setTipContent(int tipContent) {
        tipContentTv.setText(context.getString(tipContent));
    }
}
