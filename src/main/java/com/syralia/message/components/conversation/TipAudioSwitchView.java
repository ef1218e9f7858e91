/*
 * A banner that explains audio switching. showTip makes it visible, picks a first-time or repeat
 * message from a stored preference flag, and schedules hideRunnable to hide the whole view three
 * seconds later. ButterKnife binds the text and image views from the inflated layout. The pending
 * hide is posted on the text view, so it can be removed on a repeat call or on detach.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.storage.AppPreferences;
import com.syralia.message.R;
import com.syralia.message.R2;

public class TipAudioSwitchView extends FrameLayout {

    @BindView(R2.id.audioTipTv)
    TextView audioTipTv;
    @BindView(R2.id.audioTipIv)
    ImageView audioTipIv;

    private boolean showing;

    public TipAudioSwitchView(@NonNull Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        inflate(context, R.layout.message_tip_view_for_audio_switch, this);
        ButterKnife.bind(this);
    }

    public TipAudioSwitchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipAudioSwitchView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void showTip() {
        setVisibility(VISIBLE);
        boolean tipShown = AppPreferences.getInstance().isFirstAudioTip();
        audioTipTv.setVisibility(VISIBLE);
        // While the stored flag is false, the first message appears without the image and the flag
        // is then set, so each later call shows the second message with the image.
        audioTipIv.setVisibility(!tipShown ? GONE : VISIBLE);
        audioTipTv.setText(tipShown ? R.string.message_audio_tip2 : R.string.message_audio_tip1);
        if (!tipShown) {
            AppPreferences.getInstance().setFirstAudioTip(true);
        }
        // A repeat call removes the earlier hide, so the timer restarts from the latest call; for
        // example, calls at 0 s and 2 s hide the view at 5 s.
        if (showing) {
            audioTipTv.removeCallbacks(hideRunnable);
        }
        showing = true;
        audioTipTv.postDelayed(hideRunnable, 3000);
    }

    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            showing = false;
            // audioTipTv is null once the binding is unbound, and the view is then left visible.
            if (audioTipTv != null) {
                setVisibility(GONE);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        audioTipTv.removeCallbacks(hideRunnable);
    }
}
