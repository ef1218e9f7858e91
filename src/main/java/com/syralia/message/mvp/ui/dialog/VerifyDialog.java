/*
 * Lets the user type a verification message and then cancel or send it. onCreate inflates the
 * layout, binds the views and sizes the window. Clicks go to onViewClicked, which closes the
 * dialog and, for send, passes the typed text to the optional OnSendListener.
 */
package com.syralia.message.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.message.R;
import com.syralia.message.R2;

public class VerifyDialog extends Dialog {

    @BindView(R2.id.verify_friend_et)
    EditText verifyFriendEt;
    @BindView(R2.id.verify_friend_cancel_bt)
    Button verifyFriendCancelBt;
    @BindView(R2.id.verify_friend_send_bt)
    Button verifyFriendSendBt;

    private Context context;
    private OnSendListener listener;

    public VerifyDialog(Context context) {
        super(context);
        this.context = context;
        setCancelable(true);
    }

    public void setListener(OnSendListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(R.layout.message_dialog_sendverify_layout, null));
        ButterKnife.bind(this);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The width leaves 60dp in total beside the dialog; the height wraps the content.
        params.width = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 60f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

    }

    @OnClick({R2.id.verify_friend_cancel_bt, R2.id.verify_friend_send_bt})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        // Cancel only dismisses; the listener is not told.
        if (viewId == R.id.verify_friend_cancel_bt) {
            dismiss();
        } else if (viewId == R.id.verify_friend_send_bt) {
            // The text is read before dismissing and passed unchanged, so an empty field sends an
            // empty string.
            String verifyInfo = verifyFriendEt.getText().toString();
            dismiss();
            if (null != listener) {
                listener.onSend(verifyInfo);
            }
        }
    }


    public interface OnSendListener {
        void onSend(String verifyInfo);
    }

}
