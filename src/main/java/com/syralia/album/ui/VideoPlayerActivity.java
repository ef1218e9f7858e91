/*
 * Plays a single video full screen from a Uri extra, converted to a file path. The screen closes
 * itself when playback errs or completes, when it is tapped while playing, or when the activity
 * stops. Every close goes through finish, which adds the album's exit animation.
 */
package com.syralia.album.ui;

import android.net.Uri;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.album.R;
import com.syralia.album.R2;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.StatusBarUtil;
import com.syralia.base.view.PreVideoView;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.UriUtils;

import java.io.File;

public class VideoPlayerActivity extends BaseActivity {
    @BindView(R2.id.video_view)
    PreVideoView videoView;

    /**
     * Listeners are set before the path and start, so an early error or completion already closes
     * the screen.
     */
    protected void playVideo(Uri uri, int width, int height) {
        videoView.setupListeners(width, height);
        videoView.setErrorListener(this::finish);
        videoView.setCompleteListener(this::finish);
        videoView.setPreparing(true);
        File file = UriUtils.toFile(uri);
        videoView.setVideoPath(file.getAbsolutePath());
        videoView.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.album_activity_video_player;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        StatusBarUtil.makeStatusBarTransparent(this);
        // The extra must be a Uri under the key "uri"; the video is sized to the full screen.
        Uri uri = getIntent().getParcelableExtra("uri");
        playVideo(uri, DensityUtil.getScreenWidth(this), DensityUtil.getScreenHeight(this));
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.album_enter_video, R.anim.album_exit_video);
    }

    @OnClick(R2.id.parentLL)
    public void onClickVideo() {
        // A tap only closes the player while it is playing; taps during preparation or a pause are
        // ignored.
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 如果播放器不为空，且正在播放，就暂停
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果播放器不为空，且没有准备，就开始
        if (videoView != null && !videoView.isPreparingOrPlaying()) {
            videoView.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops playback and finishes, so returning to the app does not resume
        // this player.
        if (videoView != null) {
            videoView.stopPlayback();
            finish();
        }
    }
}
