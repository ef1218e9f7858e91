/*
 * Supplies a ViewPager with one full-size MediaPreview page per media item, creating each page
 * when the pager asks for it and removing it when the pager destroys it. Each page gets its item
 * and a play callback, which opens VideoPlayerActivity for the given uri with custom enter and
 * exit animations. Because getItemPosition always answers POSITION_NONE, every data-set change
 * makes the pager rebuild all of its pages instead of reusing them.
 */
package com.syralia.album.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.syralia.album.R;
import com.syralia.album.ui.VideoPlayerActivity;
import com.syralia.album.view.MediaPreview;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.ui.CallFlags;

import java.util.ArrayList;

public class MediaPreviewPagerAdapter extends PagerAdapter {

    /**
     * Held by reference as passed in, so the caller's later edits show up here once the pager is
     * notified of a change.
     */
    private ArrayList<MediaBean> mediaList;
    private Context context;
    private boolean videoEnabled;


    public MediaPreviewPagerAdapter(Context context, ArrayList<MediaBean> mediaBeenList, boolean videoEnabled) {
        this.mediaList = mediaBeenList;
        this.videoEnabled = videoEnabled;
        this.context = context;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Pages are never recycled; a new preview view is built on every call.
        MediaPreview mediaPreview = new MediaPreview(context);
        mediaPreview.setBackgroundColor(Color.TRANSPARENT);

        // Video playback is refused while CallFlags.active is set; only a toast is
        // shown.
        mediaPreview.setOnVideoPlayListener((uri, selectionCode) ->{
            if (CallFlags.active) {
                ToastUtils.showShort(R.string.webrtc_mini_mode_working);
                return;
            }

            // The animation bundle is only built after the CallFlags check, so nothing is prepared
            // when playback is refused.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.album_enter_video, R.anim.album_exit_video);

            Intent intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("uri", uri);
            ContextCompat.startActivity(context, intent, options.toBundle());
        });

        // The listener is attached before the item is set, so it is already in place when the
        // preview shows its content.
        mediaPreview.setParam(mediaList.get(position));
        container.addView(mediaPreview);

        // The page view itself serves as the pager's key object, which is why isViewFromObject
        // compares by identity and destroyItem can cast it straight back to a View.
        return mediaPreview;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone forces a full rebuild after notifyDataSetChanged, so pages
        // never keep stale items after list edits.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
