/*
 * Starts playback of a single video view inside a NestedScrollView, only when the device is on
 * Wi-Fi. The overridden scroll-listener setter wraps the caller's listener. On each scroll change
 * it runs that listener, then calls MediaPlayerManager.handleVisibility and, only when that
 * returns false, calls playVisibleVideo. playVisibleVideo looks up the view with id itemVideoView
 * in the wrapped component and attaches it to the shared player if it is visible and not yet
 * prepared.
 */
package com.syralia.community.mvp.ui.view.decorator;

import android.content.Context;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LifecycleObserver;

import com.syralia.base.util.NetworkUtils;
import com.syralia.base.view.decorator.NestedScrollViewDecorator;
import com.syralia.community.R;
import com.syralia.media.manager.MediaPlayerManager;
import com.syralia.media.video.view.ItemVideoView;

public class AutoPlayNestedScrollViewDecorator extends NestedScrollViewDecorator implements LifecycleObserver {

    private static final String TAG = "AutoPlayRecyclerViewDec";

    public AutoPlayNestedScrollViewDecorator(Context context) {
        super(context);
    }

    public void playVisibleVideo() {
        if (!NetworkUtils.isWifi()) {
            return;
        }
        // findViewById returns the first matching view, so only one video is ever considered, and
        // component must already be set.
        ItemVideoView itemVideoView = component.findViewById(R.id.itemVideoView);
        if (MediaPlayerManager.getInstance().isViewVisible(itemVideoView,0) && !itemVideoView.isVideoPrepared()) {
            MediaPlayerManager.getInstance().attachView(itemVideoView);
        }
    }

    @Override
    public void setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener listener) {
        super.setOnScrollChangeListener(listener);
        // The wrapper installed on the component runs the caller's listener before the visibility
        // check, so a null listener fails on the first scroll.
        component.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                listener.onScrollChange(view, scrollX, scrollY, oldScrollX, oldScrollY);
                boolean isGetWindow = MediaPlayerManager.getInstance().handleVisibility(1, 1);
                if (!isGetWindow) {
                    playVisibleVideo();
                }
            }
        });
    }

}
