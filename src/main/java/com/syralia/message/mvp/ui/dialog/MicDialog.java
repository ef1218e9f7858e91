/*
 * Shows a fixed-size, non-cancelable indicator during audio recording: a volume image, an
 * elapsed-time label and a tip. The caller switches between the recording and cancel states with
 * setCancelState, sends volume levels to setVolume and the time text to setDuration. The cancelled
 * flag blocks volume updates so the cancel image stays while that state is shown. Views are bound
 * in onCreate, so every setter except setDuration needs the dialog to have been shown first.
 */
package com.syralia.message.mvp.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.message.R;
import com.syralia.message.R2;

public class MicDialog extends Dialog {

    @BindView(R2.id.iv_mic)
    ImageView mVolumeIv;
    @BindView(R2.id.tv_duration)
    TextView mDurationTv;
    @BindView(R2.id.tv_tip)
    TextView mTipTv;

    private boolean cancelled;

    private Activity activity;

    public MicDialog(Activity activity) {
        super(activity, R.style.Base_Dialog_Common_BackgroundDimDisabled);
        this.activity = activity;

        setCancelable(false);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = DensityUtil.dp2px(activity, 150);
        params.height = DensityUtil.dp2px(activity, 150);
        // With CENTER gravity, y moves the window down from the center by 30% of the screen width,
        // e.g. 324 px on a 1080 px-wide screen.
        params.y = (int) (DensityUtil.getScreenWidth(activity) * 0.3);
        window.setAttributes(params);
    }

    public void setCancelState(boolean cancelState) {
        this.cancelled = cancelState;
        if (cancelled) {
            mVolumeIv.setImageResource(R.drawable.message_ic_record_cancel);
            mTipTv.setText(R.string.message_send_audio_cancel);
        } else {
            mVolumeIv.setImageResource(R.drawable.message_ic_record_0);
            mTipTv.setText(R.string.message_send_audio);
        }
    }

    public void setVolume(int level) {
        if (cancelled) return;
        // A level of 0 becomes 1 and anything above 10 becomes 10, then the drawable named
        // message_ic_record_<level> is looked up by name at run time. Example: level 0 shows image
        // 1, level 14 shows image 10.
        if (level == 0) level = 1;
        if (level > 10) level = 10;

        Resources resource = activity.getResources();
        int imageResource = resource.getIdentifier("message_ic_record_" + level,
                "drawable", activity.getPackageName());

        Drawable drawable = activity.getResources().getDrawable(imageResource);
        mVolumeIv.setImageDrawable(drawable);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void resetDuration() {
        setDuration("0:00");
    }

    /**
     * Restores the recording image and tip for the next show; the cancelled flag and the duration
     * text are left as they are.
     */
    @Override
    public void dismiss() {
        mVolumeIv.setImageResource(R.drawable.message_ic_record_0);
        mTipTv.setText(R.string.message_send_audio);
        super.dismiss();
    }

    public void setDuration(String duration) {
        if (mDurationTv != null) mDurationTv.setText(duration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(activity).inflate(R.layout.message_dialog_mic,
                null));
        ButterKnife.bind(this);
    }
}
