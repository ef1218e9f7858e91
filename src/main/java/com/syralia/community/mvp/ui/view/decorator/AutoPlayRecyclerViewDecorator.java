/*
 * Drives auto-play of article videos in a RecyclerView whose adapter must be a
 * VideoSupportArticleAdapter. setComponent caches the adapter and installs a play-click handler.
 * The scroll listener reports visibility to MediaPlayerManager on every scroll and calls
 * playVisibleVideo once scrolling settles. playVisibleVideo attaches the first visible video while
 * the bound Lifecycle is at least RESUMED, and ON_PAUSE triggers stopPlayingVideo. Off Wi-Fi,
 * uncached videos play only when the mobile-data preference allows it; otherwise a tapped video
 * opens a confirmation dialog whose choices update that preference. setComponent and
 * setRefreshLayout must run before scrolling starts.
 */
package com.syralia.community.mvp.ui.view.decorator;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.NetworkUtils;
import com.syralia.base.view.decorator.RecyclerViewDecorator;
import com.syralia.base.view.dialog.NetWorkEnvironmentDialog;
import com.syralia.comp.base.bean.media.Video;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.community.R;
import com.syralia.community.mvp.ui.adapter.VideoSupportArticleAdapter;
import com.syralia.media.manager.MediaPlayerManager;
import com.syralia.media.video.view.ItemCommunityVideoView;
import com.syralia.media.video.view.ItemVideoView;

public class AutoPlayRecyclerViewDecorator extends RecyclerViewDecorator implements LifecycleObserver {

    private static final String TAG = "AutoPlayRecyclerViewDec";

    /**
     * Set by the host through setIsDependentContextVisible; while false, an idle scroll never
     * triggers auto-play.
     */
    private boolean isDependentContextVisible = false;
    private SwipeRefreshLayout swipeRefreshLayout;

    private VideoSupportArticleAdapter adapter;

    /**
     * Created lazily on the first request and reused, so each show replaces its listener with one
     * bound to the tapped view.
     */
    private NetWorkEnvironmentDialog netWorkDialog;

    private Lifecycle lifecycle;

    public AutoPlayRecyclerViewDecorator(Context context, Lifecycle lifecycle) {
        super(context);
        // Registering as an observer makes the ON_PAUSE method below run automatically; the
        // Lifecycle is kept for the RESUMED check in playVisibleVideo.
        lifecycle.addObserver(this);
        this.lifecycle = lifecycle;
    }

    private void showNetWorkDialog(ItemVideoView videoView) {
        // Only community video views supply a Video with a size for the title, so other view
        // types, or a missing Video, show no dialog.
        if (videoView instanceof ItemCommunityVideoView) {
            Video video = ((ItemCommunityVideoView) videoView).getVideo();
            if (video == null) {
                return;
            }

            if (netWorkDialog == null) {
                netWorkDialog = new NetWorkEnvironmentDialog(context);
            }

            netWorkDialog.setListener(new NetWorkEnvironmentDialog.ActionListener() {
                @Override
                public void onCancel() {
                    // Cancel switches mobile-data auto-play off and pauses the view.
                    AppPreferences.getInstance().setAutoplayCommunityIn4G(false);
                    videoView.pauseVideo();
                }

                @Override
                public void onSure() {
                    // Confirming attaches this one view without changing the preference, so the
                    // next uncached tap off Wi-Fi asks again unless the no-hint toggle was set.
                    MediaPlayerManager.getInstance().attachView(videoView);
                }

                @Override
                public void onNoHintChanged(boolean isRemind) {
                    AppPreferences.getInstance().setAutoplayCommunityIn4G(isRemind);
                }
            });

            netWorkDialog.show();
            // The title is set after show and appends the video's formatted file size to the tip
            // string.
            netWorkDialog.setTitleText(ResourceUtils.getString(context, R.string.net_work_flow_data_tip1) + FileUtils.formatFileSize(video.getSize(), true));
        }
    }

    @Override
    public void addOnScrollListener(@NonNull RecyclerView.OnScrollListener listener) {
        component.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Auto-play waits until scrolling
                // stops, the host is visible and no refresh is running; swipeRefreshLayout must be
                // set first.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isDependentContextVisible && !swipeRefreshLayout.isRefreshing()) {
                    playVisibleVideo();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                Log.d(TAG, "checkIfInPlayableRange: onScrolled");
                // Runs on every scroll frame and uses the same adapter scene choice as
                // playVisibleVideo, so the adapter from setComponent must already be set.
                MediaPlayerManager.getInstance().handleVisibility(adapter.isSceneZero() ? 0 : 2, 0);
            }
        });
    }

    public void dismissNetWorkDialog() {
        if (netWorkDialog != null && netWorkDialog.isShowing()) {
            netWorkDialog.dismiss();
        }
    }

    public void playVisibleVideo() {
        // Nothing starts while the host is below RESUMED, even if the list becomes idle.
        if (lifecycle == null || !lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }

        // Children are scanned in layout order and the loop stops at the first visible video, so
        // at most one view is attached per call.
        for (int i = 0; i < component.getChildCount(); i++) {
            ItemVideoView itemVideoView = (ItemVideoView) component.getChildAt(i).findViewById(R.id.itemVideoView);

            if (MediaPlayerManager.getInstance().isViewVisible(itemVideoView, adapter.isSceneZero() ? 0 : 2)) {
                // Off Wi-Fi, with mobile auto-play off and no cached copy, only the play icon is
                // shown; the scan still stops, leaving later visible videos untouched.
                if (!NetworkUtils.isWifi() && !AppPreferences.getInstance().isAutoplayCommunityIn4G() && !itemVideoView.isCachedVideo()) {
                    itemVideoView.setPlayIconVisibility(View.VISIBLE);
                    break;
                }

                // A completed video is reset to its cover before being attached again.
                if (itemVideoView.isVideoCompleted()) {
                    itemVideoView.resetToCover();
                }

                MediaPlayerManager.getInstance().attachView(itemVideoView);
                break;
            }
        }
    }

    public boolean isDependentContextVisible() {
        return isDependentContextVisible;
    }

    @Override
    public void setComponent(RecyclerView component) {
        super.setComponent(component);
        // The cast throws ClassCastException for any other adapter type, and a null adapter fails
        // at setPlayClickListener, so set the adapter before calling this.
        this.adapter = (VideoSupportArticleAdapter) component.getAdapter();
        adapter.setPlayClickListener(new ItemVideoView.OnPlayClickListener() {
            @Override
            public void onPlayClick(ItemVideoView itemVideoView) {
                // A prepared video only resumes; otherwise the same Wi-Fi, preference and cache
                // rules as auto-play decide between attaching and asking through the dialog.
                if (itemVideoView.isVideoPrepared()) {
                    itemVideoView.resumeVideo();
                } else {
                    if (NetworkUtils.isWifi()
                            || AppPreferences.getInstance().isAutoplayCommunityIn4G() || itemVideoView.isCachedVideo()) {
                        if (itemVideoView.isVideoCompleted()) {
                            itemVideoView.resetToCover();
                        }

                        MediaPlayerManager.getInstance().attachView(itemVideoView);
                    } else {
                        showNetWorkDialog(itemVideoView);
                    }
                }
            }
        });
    }

    public void setIsDependentContextVisible(boolean isDependentContextVisible) {
        this.isDependentContextVisible = isDependentContextVisible;
    }

    public void setRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    /**
     * Invoked by the Lifecycle on ON_PAUSE because of this annotation and the registration in the
     * constructor.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void stopPlayingVideo() {
        MediaPlayerManager.getInstance().releaseOthers(null);
    }

}
