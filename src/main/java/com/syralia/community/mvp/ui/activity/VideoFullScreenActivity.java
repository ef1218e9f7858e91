/*
 * Plays one community video, received as a VideoExt under the "CONTENT" intent extra, in a
 * full-screen page that closes when the video is tapped. initView picks landscape or portrait from
 * the video's width and height, hands the video to the bound view, sizes the player, and installs
 * the play handler. Play clicks and onResume share one gate: playback starts directly on Wi-Fi,
 * when the 4G autoplay preference is on, or when the video is cached. Otherwise showNetWorkDialog
 * asks before data is used. onPause pauses playback, onResume resumes it or starts it through that
 * gate, and onStop resets the view to its cover state.
 */
package com.syralia.community.mvp.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.NetworkUtils;
import com.syralia.base.util.StatusBarUtil;
import com.syralia.base.view.dialog.NetWorkEnvironmentDialog;
import com.syralia.community.R;
import com.syralia.community.R2;
import com.syralia.comp.base.bean.media.Video;
import com.syralia.comp.base.bean.media.VideoExt;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.media.preview.ScreenFitUtils;
import com.syralia.media.video.view.ItemCommunityVideoView;
import com.syralia.media.video.view.ItemHorizontalPageVideoView;
import com.syralia.media.video.view.ItemVideoView;
import com.syralia.media.video.view.ProxyVideoView;

/**
 * 社区视频全屏播放页面
 */

@Route(path = "/Community/VideoFullScreenActivity")
public class VideoFullScreenActivity extends BaseActivity {

    /**
     * Assigned by VideoFullScreenActivity_ViewBinding from R.id.itemVideoView; everything in
     * initView and the lifecycle methods dereferences it.
     */
    @BindView(R2.id.itemVideoView)
    ItemHorizontalPageVideoView videoView;

    /**
     * Created lazily on first need and then reused; its listener is replaced on every show, so the
     * callbacks act on the view passed to the latest call.
     */
    private NetWorkEnvironmentDialog netWorkDialog;

    @Override
    public int getLayoutId() {
        return R.layout.community_activity_video_full_screen;
    }

    /**
     * 按视频的大小来适配view大小
     *
     * @param vw 视频的宽
     * @param vh 视频的高
     */
    private void adjustVideoViewSize(int vw, int vh) {
        int[] mAdjustedSize;
        // Only a strictly wider video uses calcFitSize; square and portrait videos use
        // calcFitSizeLimited. For example, 1920x1080 takes the first branch, and both 1080x1080
        // and 720x1280 take the second.
        if (vw > vh) {
            mAdjustedSize = ScreenFitUtils.calcFitSize(vw, vh);
        } else {
            mAdjustedSize = ScreenFitUtils.calcFitSizeLimited(vw, vh);
        }
        // The view resized here is looked up by R.id.proxy_video_view rather than taken from the
        // bound field, whose name this local shadows.
        ProxyVideoView videoView = findViewById(R.id.proxy_video_view);
        // The cast requires FrameLayout.LayoutParams, so the proxy view's parent must be a
        // FrameLayout or this line throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.width = mAdjustedSize[0];
        layoutParams.height = mAdjustedSize[1];
        videoView.setLayoutParams(layoutParams);
    }

    /**
     * 非wifi环境下显示流量对话框
     */
    private void showNetWorkDialog(final ItemVideoView videoView) {
        // The dialog needs the Video's size for its title. Any other view type, or a null video,
        // gets no dialog, and playback does not start.
        if (videoView instanceof ItemCommunityVideoView) {
            final Video video = ((ItemCommunityVideoView) videoView).getVideo();
            if (video != null) {
                if (netWorkDialog == null) {
                    netWorkDialog = new NetWorkEnvironmentDialog(context);
                }
                // The listener is set again on each call so that onSure and onCancel act on this
                // call's view, not on one from an earlier call.
                netWorkDialog.setListener(new NetWorkEnvironmentDialog.ActionListener() {
                    @Override
                    public void onSure() {
                        videoView.startVideo();
                    }

                    @Override
                    public void onNoHintChanged(boolean selected) {
                        // The "don't remind" checkbox writes the 4G autoplay preference, and the
                        // gate in onPlayClick and onResume reads it on later plays.
                        AppPreferences.getInstance().setAutoplayCommunityIn4G(selected);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling clears the preference whatever the checkbox says, and pauses
                        // the video.
                        AppPreferences.getInstance().setAutoplayCommunityIn4G(false);
                        videoView.pauseVideo();
                    }
                });
                // The title is set after show(). It is the tip string followed by the video size
                // from FileUtils.formatSize.
                netWorkDialog.show();
                netWorkDialog.setTitleText(ResourceUtils.getString3(context, R.string.net_work_flow_data_tip1) + FileUtils.formatSize(video.getSize(),
                        true));
            }
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtil.setLayoutFullScreen(activity);
        // Callers must put a VideoExt under "CONTENT"; it is dereferenced on the next line with no
        // null check.
        VideoExt video = getIntent().getParcelableExtra("CONTENT");
        // A 1280x720 video locks the page to landscape; 720x720 and 720x1280 lock it to portrait.
        if (video.getWidth() > video.getHeight()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        videoView.setVideo(video);
        videoView.setVideoScaleType(video.getWidth(), video.getHeight());
        adjustVideoViewSize(video.getWidth(), video.getHeight());
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoView.setOnPlayClickListener(new ItemVideoView.OnPlayClickListener() {
            @Override
            public void onPlayClick(ItemVideoView view) {
                // Same three-way gate as onResume: Wi-Fi, the 4G autoplay preference, or a cached
                // video starts playback at once. Anything else shows the data-usage dialog.
                if (NetworkUtils.isWifi() || AppPreferences.getInstance().isAutoplayCommunityIn4G() || view.isCachedVideo()) {
                    view.startVideo();
                } else {
                    showNetWorkDialog(view);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 已准备好则继续播放，否则非wifi且未允许自动播放、未缓存时显示弹框
        if (videoView.isVideoPrepared()) {
            videoView.resumeVideo();
        } else if (NetworkUtils.isWifi() || AppPreferences.getInstance().isAutoplayCommunityIn4G() || videoView.isCachedVideo()) {
            videoView.startVideo();
        } else {
            showNetWorkDialog(videoView);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // On stop, the view goes back to its cover state instead of only pausing as onPause does.
        videoView.resetToCover();
    }

    @Override
    public String getPageName() {
        // This page reports no page name.
        return null;
    }
}
