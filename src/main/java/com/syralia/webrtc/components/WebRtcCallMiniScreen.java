package com.syralia.webrtc.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.syralia.webrtc.R;

import org.webrtc.SurfaceViewRenderer;

/**
 * The floating window of a call running in the background: the far side's video, or a voice-call
 * badge. A tap hands the call back to the call screen.
 */
public class WebRtcCallMiniScreen extends FrameLayout {
    private final FrameLayout videoContainer;
    private final View voiceView;

    public WebRtcCallMiniScreen(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.webrtc_view_mini_screen, this, true);
        videoContainer = findViewById(R.id.webrtc_mini_video_container);
        voiceView = findViewById(R.id.webrtc_mini_voice_layout);
    }

    public void showVideoView(SurfaceViewRenderer renderer) {
        voiceView.setVisibility(GONE);
        videoContainer.setVisibility(VISIBLE);
        videoContainer.removeAllViews();
        if (renderer != null) {
            if (renderer.getParent() instanceof ViewGroup) {
                ((ViewGroup) renderer.getParent()).removeView(renderer);
            }
            videoContainer.addView(renderer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void showVoiceView() {
        videoContainer.removeAllViews();
        videoContainer.setVisibility(GONE);
        voiceView.setVisibility(VISIBLE);
    }

    public void setOnMiniWindowViewClickListener(final OnMiniWindowViewClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMiniWindowClick(WebRtcCallMiniScreen.this);
            }
        });
    }

    public interface OnMiniWindowViewClickListener {
        void onMiniWindowClick(WebRtcCallMiniScreen miniScreen);
    }
}
