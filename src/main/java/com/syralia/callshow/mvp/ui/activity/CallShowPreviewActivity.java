/*
 * Plays a call show full screen as a preview and closes on any of its three buttons. startPreview
 * passes a CallShow in the CONTENT extra. initView loads it into the view and starts playback,
 * onResume starts playback again, and onStop returns the view to its cover.
 */
package com.syralia.callshow.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.StatusBarUtil;
import com.syralia.callshow.R;
import com.syralia.callshow.R2;
import com.syralia.callshow.mvp.ui.view.ItemCallShowView;
import com.syralia.database.bean.CallShow;

public class CallShowPreviewActivity extends BaseActivity {

    @BindView(R2.id.call_show_view)
    ItemCallShowView videoView;

    @Override
    public String getPageName() {
        return null;
    }

    public static void startPreview(Context context, CallShow callShow) {
        if (callShow == null) return;
        Intent intent = new Intent(context, CallShowPreviewActivity.class);
        intent.putExtra("CONTENT", callShow);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.call_show_activity_preview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtil.setLayoutFullScreen(activity);
        // Without the extra nothing is loaded, though onResume still calls startVideo.
        CallShow callShow = (CallShow) getIntent().getParcelableExtra("CONTENT");
        if (callShow != null) {
            videoView.setCallShow(callShow);
            videoView.startVideo();
        }
    }

    /**
     * In the preview, the answer and end buttons only close the screen, just like the close text.
     */
    @OnClick({R2.id.close_preview_tv, R2.id.answer_call_btn, R2.id.end_call_btn})
    public void onClosePreviewClick() {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.startVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping resets playback to the cover, and the next onResume starts it again.
        videoView.resetToCover();
    }
}
