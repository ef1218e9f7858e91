/*
 * Previews one video in a loop, optionally with a delete action, and reports the user's choice
 * back with RESULT_OK. initData reads the media and the delete flag, then sets up the toolbar and
 * buttons. It starts playback from a path or a Uri, then installs a gesture helper that sees
 * touches before normal dispatch. Holding without dragging toggles the toolbar and, outside delete
 * mode, the button bar.
 */
package com.syralia.album.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.album.R;
import com.syralia.album.R2;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.GestureHelper;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.PreVideoView;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.ui.DensityUtil;

@Route(path = "/Album/VideoPreviewActivity")
public class VideoPreviewActivity extends BaseActivity {

    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;
    @BindView(R2.id.video_view)
    PreVideoView videoView;
    @BindView(R2.id.container)
    RelativeLayout container;
    @BindView(R2.id.doneBtn)
    TextView doneBtn;
    @BindView(R2.id.parentLL)
    LinearLayout parentLL;
    @BindView(R2.id.btnWrap)
    LinearLayout btnWrap;

    private GestureHelper gestureHelper;
    /**
     * Delete mode comes from the "withDelete" extra; it shows the toolbar delete icon and keeps
     * btnWrap hidden throughout.
     */
    private boolean deletable;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture helper gets each touch first and consumes it when it handles it. The helper
        // is null until initData finishes, so earlier touches go straight to normal dispatch.
        if (gestureHelper != null && gestureHelper.handleTouch(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    protected void playUri(Uri videoUri, int width, int height){
        videoView.setPreparing(true);
        // Looping means playback never completes, so only an error closes the screen here.
        videoView.setLooping(true);
        videoView.setVideoURI(videoUri);
        videoView.start();

        videoView.setupListeners(width, height);
        videoView.setErrorListener(this::finish);
    }

    protected void playPath(String path, int width, int height){
        videoView.setPreparing(true);
        videoView.setLooping(true);
        videoView.setVideoPath(path);
        videoView.start();

        videoView.setupListeners(width, height);
        videoView.setErrorListener(this::finish);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        deletable = getIntent().getBooleanExtra("withDelete", false);
        // item must be present; its path or Uri decides which play method runs.
        MediaBean item = getIntent().getParcelableExtra("media");
        if (deletable) {
            // Confirming the delete dialog returns RESULT_OK, the same code the done button
            // returns.
            toolbarView.setRightImage1Res(R.drawable.base_ic_delete)
                    .setRightImage1ClickListener(v -> new ConfirmDialog(this)
                            .setMessage(R.string.base_ask_delete_video)
                            .setCancelable()
                            .setPositiveButton(R.string.base_sure, v1 -> {
                                setResult(Activity.RESULT_OK);
                                finish();
                            })
                            .show());
        }
        btnWrap.setVisibility(deletable ? View.GONE : View.VISIBLE);
        doneBtn.setOnClickListener(v -> {
            setResult(Activity.RESULT_OK);
            finish();
        });
        // A non-empty path is preferred; otherwise the media's Uri is played.
        if (!TextUtils.isEmpty(item.path)) {
            playPath(item.path, DensityUtil.getScreenWidth(this), DensityUtil.getScreenHeight(this));
        } else {
            playUri(item.getUri(), DensityUtil.getScreenWidth(this), DensityUtil.getScreenHeight(this));
        }
        initTouchHandling();
    }

    private void initTouchHandling() {
        gestureHelper = new GestureHelper(this);
        gestureHelper.setViews(container, parentLL);
        gestureHelper.setOnHoldListener((view, dragging) -> {
            // Only a hold that is not a drag toggles the chrome; in delete mode btnWrap is left
            // hidden.
            if (!dragging) {
                if (toolbarView != null) {
                    if (toolbarView.getVisibility() == View.VISIBLE) {
                        toolbarView.setVisibility(View.GONE);
                        if (!deletable) {
                            btnWrap.setVisibility(View.GONE);
                        }
                    } else {
                        toolbarView.setVisibility(View.VISIBLE);
                        if (!deletable) {
                            btnWrap.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.album_activity_preview_video;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, including delete and done, uses the album's video exit animation.
        overridePendingTransition(R.anim.album_enter_video, R.anim.album_exit_video);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here, and restarting in onResume, keep the looping video from playing in the
        // background.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null && !videoView.isPreparingOrPlaying()) {
            videoView.start();
        }
    }
}
