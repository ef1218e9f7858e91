/*
 * A centered dialog with cancel and confirm buttons and an image that toggles a "don't show again"
 * choice. Clicks on all three bound views reach onViewClicked. For cancel or confirm it dismisses
 * and then notifies the optional ActionListener; for the image it flips the toggle and reports the
 * new value.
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
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.message.R;
import com.syralia.message.R2;

public class NetWorkVideoDialog extends Dialog {

    protected Context context;
    @BindView(R2.id.beCancel)
    Button beCancel;
    @BindView(R2.id.beSure)
    Button beSure;

    private ActionListener listener;

    @BindView(R2.id.no_hint_button)
    ImageView beAgainShow;


    public NetWorkVideoDialog(Context context) {
        super(context);
        this.context = context;
        setCancelable(true);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(context).inflate(R.layout.message_video_dialog_no_wifi, null));
        ButterKnife.bind(this);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The width leaves 45dp in total beside the dialog; the height follows the content.
        params.width = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 45f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    @OnClick({R2.id.beCancel, R2.id.beSure, R2.id.no_hint_button})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Dismisses first, then calls the listener; with no listener set, the click only closes
        // the dialog.
        if (id == R.id.beCancel) {
            dismiss();
            if (null != listener) {
                listener.onCancel();
            }
        } else if (id == R.id.beSure) {
            dismiss();
            if (null != listener) {
                listener.onConfirm();;
            }
        } else if (id == R.id.no_hint_button) {
            // The view's tag holds the current "don't show again" state; toggle it
            Object tag = view.getTag();
            // A missing tag counts as false, so the first click turns the option on and shows the
            // selected image, and the next click turns it off.
            boolean tag1 = tag != null ? (boolean) tag : false;
            tag1 = !tag1;
            beAgainShow.setImageResource(tag1 ? R.drawable.base_ic_rect_selected : R.drawable.base_ic_rect_unselected);
            view.setTag(tag1);
            if (listener != null) {
                listener.onAgainShowChanged(tag1);
            }
        }
    }


    /**
     * onAgainShowChanged gets the toggle's new state, which is true when the selected image is
     * shown.
     */
    public interface ActionListener {
        void onConfirm();

        void onAgainShowChanged(boolean show);

        void onCancel();

    }

}
