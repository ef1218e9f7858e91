/*
 * Shows a confirmation dialog with a message and confirm and cancel buttons. The static show
 * helper builds, shows and configures one instance in a single call. onCreate inflates the layout
 * and binds the three views. After that, confirm dismisses the dialog and then passes it to the
 * registered listener, while cancel only dismisses.
 */
package com.syralia.message.mvp.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.message.R;
import com.syralia.message.R2;

public class DeleteDialog extends AppCompatDialog{

    private Context context;

    @BindView(R2.id.tip_content)
    TextView tipContentTv;

    @BindView(R2.id.tip_confirm)
    Button tipConfirmBtn;

    @BindView(R2.id.tip_cancel)
    Button tipCancel;

    private OnConfirmListener confirmListener;

    public DeleteDialog(Context context) {
        super(context, R.style.message_delete_dialog);
        this.context = context;
    }

    public static void show(Context context, OnConfirmListener confirmListener) {
        DeleteDialog deleteDialog = new DeleteDialog(context);
        // show must run before setContent. The dialog's onCreate, which binds tipContentTv, runs
        // as part of the first show, so calling setContent earlier would find the field still
        // null.
        deleteDialog.show();
        deleteDialog.setCanceledOnTouchOutside(true);
        deleteDialog.setCancelable(true);
        deleteDialog.setConfirmListener(confirmListener);
        deleteDialog.setContent(R.string.ga_delete_tips);
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setContent(int resId) {
        tipContentTv.setText(context.getString(resId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(context).inflate(R.layout.message_delete_announcement_dialog, null);
        setContentView(view);
        // Replaces the default window background with a transparent one, so only the inflated
        // layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ButterKnife.bind(this);

        tipConfirmBtn.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
            // The listener may be null, in which case confirm behaves like cancel.
            if (confirmListener != null) {
                confirmListener.onConfirm(DeleteDialog.this);
            }
        });

        tipCancel.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm(DeleteDialog deleteDialog);
    }
}
