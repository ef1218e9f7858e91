/*
 * Builds a horizontal strip of round avatars inside a LinearLayout hosted by a
 * HorizontalScrollView. Each call to showAvatars removes every view and rebuilds one view per
 * member id that has a stored user. A long press on an avatar notifies the remove listener,
 * removes that id from the caller's list 100 ms later, and redraws. The count listener and the
 * scroll run on later Handler posts, so setListeners must be called before showAvatars for either
 * listener to fire.
 */
package com.syralia.contact.helper;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.CircleImageView;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.contact.R;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;

import java.util.ArrayList;

public class AvatarStripView {
    private Context context;
    private HorizontalScrollView scrollView;
    private LinearLayout container;
    private OnAvatarLongClickListener removeListener;
    private OnCountChangedListener countListener;
    /**
     * This is true only until the first delayed scrollTo runs; after that, every redraw jumps to
     * the right edge with fullScroll.
     */
    private boolean autoScroll = true;

    public AvatarStripView(Context context, LinearLayout container, HorizontalScrollView scrollView) {
        this.context = context;
        this.container = container;
        this.scrollView = scrollView;
    }

    public void showAvatars(ArrayList<String> memberList) {
        if (memberList == null) return;

        android.view.ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        // Each avatar is 36dp wide with a 1dp margin on each side, so it takes 38dp, and five
        // avatars fill exactly 190dp. From five members on, the strip keeps that width and
        // scrolls; below five, it wraps its content.
        if (memberList.size() >= 5) {
            params.width = DensityUtil.dp2px(context, 190);
        } else {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        scrollView.setLayoutParams(params);

        container.removeAllViews();
        for (String friendUid : memberList) {
            // Ids without a stored user get no view, but they still count in the size reported to
            // the count listener and in the scroll distance.
            User user = DatabaseManager.getUserRepository().findUser(friendUid);
            if (user != null) {
                CircleImageView imageView = new CircleImageView(context);
                int size = DensityUtil.dp2px(context, 36);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                layoutParams.leftMargin = layoutParams.rightMargin = DensityUtil.dp2px(context, 1);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                imageView.setLayoutParams(layoutParams);
                imageView.setBackgroundColor(Color.TRANSPARENT);

                ImageLoader.loadAvatar(context, user.getAvatar(), R.drawable.default_avatar, imageView);
                imageView.setOnLongClickListener(v -> {
                    // With no listener, the long press is consumed and nothing is removed.
                    if (removeListener == null) return true;
                    removeListener.onAvatarLongClick(friendUid);
                    new Handler().postDelayed(() -> {
                        // This removes the id from the same list object the caller passed in, so
                        // the caller sees the removal before the redraw.
                        memberList.remove(friendUid);
                        showAvatars(memberList);
                    }, 100);
                    return false;
                });
                container.addView(imageView);
            }
        }

        if (countListener != null) {
            new Handler().postDelayed(() -> {
                countListener.onCountChanged(memberList.size());
            }, 10);
        }

        // The offset is the member count times 37dp; for example, six members give 222dp,
        // converted to pixels.
        int scrollWidth = DensityUtil.dp2px(context, memberList.size() * (36 + 1));
        if (autoScroll) {
            new Handler().postDelayed(() -> {
                scrollView.scrollTo(scrollWidth, 0);
                autoScroll = false;
            }, 50);
        } else {
            // Posting lets the new children be laid out before the scroll to the right edge.
            new Handler().post(() -> scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT));
        }
    }

    public void setListeners(OnAvatarLongClickListener onAvatarLongClickListener, OnCountChangedListener onCountChangedListener) {
        this.removeListener = onAvatarLongClickListener;
        this.countListener = onCountChangedListener;
    }

    public interface OnAvatarLongClickListener {
        void onAvatarLongClick(String uid);
    }

    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }
}
