/*
 * Keeps track of the one ItemVideoView that is currently playing and resets or pauses it by rule.
 * attachView resets any other bound view to its cover, starts the new view and binds it.
 * handleVisibility resets or pauses the bound view once it is no longer visible under the chosen
 * mode. The view is held through a SoftReference, so every path first checks that it is still
 * there.
 */
package com.syralia.media.manager;

import android.graphics.Rect;
import android.view.View;

import com.syralia.media.video.view.ItemVideoView;

import java.lang.ref.SoftReference;

/**
 * 单例类管理 ItemVideoView 的释放与暂停
 */
public class MediaPlayerManager {

    private static final String TAG = "ItemVideoControlManager";
    /**
     * 根据 View 的中线位置判断
     */
    public static final int MODE_CENTER = 0;
    /**
     * 两条中线位置都在界面内才算可见
     */
    public static final int MODE_BOTH_CENTER = 1;
    /**
     * 与界面有任何重叠即算可见
     */
    public static final int MODE_ANY_OVERLAP = 2;

    public static final int ACTION_RELEASE = 0;
    public static final int ACTION_HIDE = 1;

    /**
     * Cleared when the view is reset to its cover, but kept when the view is only paused.
     */
    private SoftReference<ItemVideoView> videoViewRef;

    private static volatile MediaPlayerManager instance = null;

    private MediaPlayerManager() {
    }

    public static MediaPlayerManager getInstance() {
        if (instance == null) {
            synchronized (MediaPlayerManager.class) {
                if (instance == null) {
                    instance = new MediaPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据指定的规则处理超出视窗的 View 视频控制问题
     *
     * @param mode   控制的规则
     * @param action 釋放或者隱藏的操作
     * @return true 已經處理， false 沒有任何處理
     */
    public boolean handleVisibility(int mode, int action) {
        if (videoViewRef != null && videoViewRef.get() != null) {
            ItemVideoView videoView = videoViewRef.get();
            // Focus is cleared on every call that finds a bound view, whether it is visible or
            // not.
            videoView.clearFocus();
            if (!isViewVisible(videoView, mode)) {
                if (action == ACTION_RELEASE) {
                    videoView.resetToCover();
                    // After a release the next call finds no view and returns false, while a
                    // paused view stays bound and keeps being checked.
                    videoViewRef.clear();
                } else if (action == ACTION_HIDE) {
                    videoView.pauseVideo();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the part of the view visible on screen, in the view's own coordinates. In the default
     * center mode with height 400, a visible rect from top 150 to bottom 400 passes (150 <= 200 <
     * 400), while one starting at 250 does not. Any mode other than MODE_BOTH_CENTER and
     * MODE_ANY_OVERLAP is treated as MODE_CENTER.
     */
    public boolean isViewVisible(View view, int mode) {
        if (view == null) return false;

        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        int height = view.getHeight();
        int width = view.getWidth();
        if (mode == MODE_ANY_OVERLAP) {
            return rect.top <= height && rect.bottom > 0;
        } else if (mode == MODE_BOTH_CENTER) {
            return (rect.left <= width / 2 && rect.right > width / 2)
                    && (rect.top <= height / 2 && rect.bottom > height / 2);
        } else {
            return rect.top <= height / 2 && rect.bottom > height / 2;
        }
    }

    /**
     * Clearing the old reference only forgets that view; it neither resets nor pauses it.
     */
    public void bindView(ItemVideoView videoView) {
        if (videoViewRef != null) {
            videoViewRef.clear();
        }
        videoViewRef = new SoftReference<>(videoView);
    }

    public void attachView(ItemVideoView videoView) {
        releaseOthers(videoView);
        videoView.startVideo();
        bindView(videoView);
    }

    public void releaseOthers(ItemVideoView videoView) {
        releaseIfNotCurrent(videoView, false);
    }

    /**
     * A null argument resets whatever view is bound, while passing the bound view itself leaves it
     * playing.
     */
    public void releaseIfNotCurrent(ItemVideoView videoView, boolean isFloat) {
        if (videoViewRef != null && videoViewRef.get() != null) {
            ItemVideoView current = videoViewRef.get();
            if (videoView == null || videoView != current) {
                current.resetToCover();
                videoViewRef.clear();
            }
        }
    }
}
