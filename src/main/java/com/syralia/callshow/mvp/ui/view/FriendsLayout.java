/*
 * Shows up to four avatars of a call show's related friends as overlapping 30dp circles, followed
 * by a "more" icon when there are more than four. setRelativeFriends rebuilds the children from
 * scratch on each call. It uses pixel sizes that every constructor computes once through
 * initSizes.
 */
package com.syralia.callshow.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.CircleImageView;
import com.syralia.callshow.R;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.CallShow;
import com.syralia.database.bean.User;

import java.util.List;

public class FriendsLayout extends LinearLayout {

    /**
     * Kept for creating child views and for dp-to-pixel conversion; it is the same context passed
     * to the superclass.
     */
    private Context context;

    private final static int maxVisibleFriends = 4;

    public FriendsLayout(Context context) {
        super(context);
        this.context = context;
        initSizes();
    }

    public FriendsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSizes();
    }

    public FriendsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSizes();
    }

    /**
     * 30dp converted to pixels, used as both width and height of every child.
     */
    private int iconSize;

    /**
     * Negative, so multiplying it by a child index shifts that child left by 6dp per step.
     */
    private int overlapOffset;

    private void initSizes() {
        iconSize = DensityUtil.dp2px(context, 30.0F);
        overlapOffset = DensityUtil.dp2px(context, -6.0F);
    }

    public void setRelativeFriends(CallShow callShow) {
        // Clears earlier children first, so a null or empty list leaves the layout empty instead
        // of showing a previous show's friends.
        this.removeAllViews();
        if (callShow == null) {
            return;
        }
        List<User> relativeFriends = callShow.getRelativeFriends();
        if (relativeFriends == null || relativeFriends.size() == 0) {
            return;
        }
        // Walks the whole list but builds views only for the first maxVisibleFriends entries.
        for (int i= 0; i < relativeFriends.size(); i++) {
            if (i < maxVisibleFriends) {
                CircleImageView avatar = new CircleImageView(context);
                avatar.setLayoutParams(new LayoutParams(iconSize, iconSize));
                avatar.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (i != 0) {
                    // The shift grows with the index, e.g. the avatar at index 3 moves 3 × 6dp =
                    // 18dp left, so each avatar overlaps the one before it.
                    avatar.setTranslationX(overlapOffset*i);
                }
                // Uses default_avatar as the placeholder image.
                ImageLoader.loadAvatar(context, relativeFriends.get(i).getAvatar(), R.drawable.default_avatar, avatar);
                this.addView(avatar);
            }
        }

        if (relativeFriends.size() > maxVisibleFriends) {
            AppCompatImageView more = new AppCompatImageView(context);
            more.setLayoutParams(new LayoutParams(iconSize, iconSize));
            more.setScaleType(ImageView.ScaleType.FIT_XY);
            // Uses a fixed factor of 5 rather than an index, so the icon moves 30dp left.
            more.setTranslationX(overlapOffset*5);
            more.setImageResource(R.drawable.ic_callshow_more);
            this.addView(more);
        }

    }
}
