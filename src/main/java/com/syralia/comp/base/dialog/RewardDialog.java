/*
 * An abstract dialog that shows a Lottie animation with a line of text, centered at a width and
 * height each subclass supplies, and dismisses itself 1.5 seconds after each show. onCreate
 * inflates the layout, finds the two views and sizes the window; show then schedules the dismiss
 * on a Timer that onStop cancels and onStart recreates.
 */
package com.syralia.comp.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.airbnb.lottie.LottieAnimationView;
import com.syralia.comp.base.R;

import java.util.Timer;
import java.util.TimerTask;

public abstract class RewardDialog extends Dialog {

    private Timer timer;
    private TimerTask timerTask;

    public abstract int getDialogWidth();

    public abstract int getDialogHeight();

    LottieAnimationView animationView;
    TextView textView;

    public RewardDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Background_Dim_Disabled_Without_Anim);
    }

    /**
     * animationView and textView are set only in onCreate, so this and setText must be called
     * after the dialog has been created, for example after show.
     */
    public void setAnimationResource(@RawRes @DrawableRes int resid) {
        animationView.setImageResource(resid);
    }

    public void setText(CharSequence text, float size, Drawable drawable) {
        textView.setText(text);
        textView.setTextSize(size);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.layout_full_screen_anim, null));

        animationView = findViewById(R.id.lottieAnimationView);
        textView = findViewById(R.id.textView);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = getDialogWidth();
        lp.height = getDialogHeight();
        dialogWindow.setAttributes(lp);

        timer = new Timer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null == timer) {
            timer = new Timer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != timer) {
            // A cancelled Timer cannot schedule again, so it is dropped here and onStart makes a
            // fresh one before the next show.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void show() {
        super.show();

        // Cancels a countdown left from an earlier show so that showing again restarts the full
        // 1.5 seconds.
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }

        // Dismiss automatically after 1.5 seconds
        timer.schedule(timerTask = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's thread; Dialog.dismiss hands the work to the dialog's own
                // handler when called off its looper.
                dismiss();
                timerTask.cancel();
                timerTask = null;
            }
        }, 1500L);

    }
}
