package com.syralia.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.Data;

import com.syralia.base.R;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.SexIconRes;
import com.syralia.lib_agency.work.AgencyRouter;

import java.io.File;

/**
 * An avatar that completes itself: the round picture with a mark (official account, secret
 * account or gender), the avatar frame the user wears, fetched through the pay module's download
 * work when it is not on the device yet, and the unread badge of the chat list. When a frame
 * arrives the completion listener runs, so the list that shows it can refresh.
 */
public class CompletableAvatarView extends FrameLayout {

    /** Production type of avatar frames in the pay module's download work. */
    private static final int FRAME_TYPE = 2;

    private final CircleImageView avatarIv;
    private final ImageView frameIv;
    private final TextView badgeTv;

    private boolean official;
    private boolean secret;
    private int gender = -1;
    private long frameId;
    private long frameExpireTime;
    private OnCompleteListener completeListener;

    public interface OnCompleteListener {
        void onComplete();
    }

    public CompletableAvatarView(Context context) {
        this(context, null);
    }

    public CompletableAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompletableAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int framePadding = dp(4);
        avatarIv = new CircleImageView(context);
        avatarIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams avatarParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        avatarParams.setMargins(framePadding, framePadding, framePadding, framePadding);
        addView(avatarIv, avatarParams);

        frameIv = new ImageView(context);
        frameIv.setScaleType(ImageView.ScaleType.FIT_XY);
        frameIv.setVisibility(GONE);
        addView(frameIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        badgeTv = new TextView(context);
        badgeTv.setTextColor(Color.WHITE);
        badgeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badgeTv.setGravity(Gravity.CENTER);
        badgeTv.setMinWidth(dp(16));
        badgeTv.setMinHeight(dp(16));
        badgeTv.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.parseColor("#F5455C"));
        badge.setCornerRadius(dp(8));
        badgeTv.setBackground(badge);
        badgeTv.setVisibility(GONE);
        addView(badgeTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public CompletableAvatarView setOfficial(boolean official) {
        this.official = official;
        updateMark();
        return this;
    }

    /** Assistants and official accounts: the same mark as setOfficial. */
    public CompletableAvatarView setNonUser(boolean nonUser) {
        return setOfficial(nonUser);
    }

    public CompletableAvatarView setSecret(boolean secret) {
        this.secret = secret;
        updateMark();
        return this;
    }

    /** 1 male, 2 female, anything else unknown; shown when the avatar has no other mark. */
    public CompletableAvatarView setGender(int gender) {
        this.gender = gender;
        updateMark();
        return this;
    }

    public CompletableAvatarView setOnCompleteListener(OnCompleteListener listener) {
        this.completeListener = listener;
        return this;
    }

    public CompletableAvatarView setCallback(OnCompleteListener listener) {
        return setOnCompleteListener(listener);
    }

    /**
     * @param frameId the avatar frame product the user wears; 0 or less shows none
     */
    public CompletableAvatarView setAvatar(String url, long frameId) {
        ImageLoader.loadAvatar(getContext(), url, R.drawable.default_avatar, avatarIv);
        setFrame(frameId);
        return this;
    }

    public CompletableAvatarView setAvatarAndFrame(String url, long frameId) {
        return setAvatar(url, frameId);
    }

    /** A group's picture: no frame and no mark. */
    public CompletableAvatarView setRoomAvatar(String url) {
        official = false;
        secret = false;
        gender = -1;
        updateMark();
        return setAvatar(url, 0);
    }

    /**
     * The frame is shown only until this time (ms); 0 means no limit.
     */
    public CompletableAvatarView setFrameExpireTime(long expireTime) {
        this.frameExpireTime = expireTime;
        if (isFrameExpired()) {
            frameIv.setVisibility(GONE);
        }
        return this;
    }

    /**
     * @param shown whether the badge shows at all
     * @param count unread count; 0 shows a plain dot, above 99 shows "99+"
     */
    public CompletableAvatarView setMessageCount(boolean shown, int count) {
        if (!shown) {
            badgeTv.setVisibility(GONE);
            return this;
        }
        badgeTv.setText(count <= 0 ? "" : count > 99 ? "99+" : String.valueOf(count));
        LayoutParams params = (LayoutParams) badgeTv.getLayoutParams();
        int dot = dp(8);
        params.width = count <= 0 ? dot : LayoutParams.WRAP_CONTENT;
        params.height = count <= 0 ? dot : LayoutParams.WRAP_CONTENT;
        badgeTv.setMinWidth(count <= 0 ? 0 : dp(16));
        badgeTv.setMinHeight(count <= 0 ? 0 : dp(16));
        badgeTv.setLayoutParams(params);
        badgeTv.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Result of the frame download: worker_out_is_success and worker_out_data, the downloaded
     * file or the folder holding it. A result for a frame the view no longer shows is dropped.
     */
    public void onWorkerResult(long frameId, Data data) {
        if (!data.getBoolean("worker_out_is_success", false)) {
            return;
        }
        String path = data.getString("worker_out_data");
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0 || files[0].isDirectory()) {
                return;
            }
            file = files[0];
        }
        File frame = file;
        // a frame already on the device is answered at once: only a finished download is news
        boolean downloaded = !data.getBoolean("worker_out_is_immediately", false);
        post(() -> {
            if (frameId != this.frameId) {
                return;
            }
            showFrame(frame);
            if (downloaded && completeListener != null) {
                completeListener.onComplete();
            }
        });
    }

    private void setFrame(long frameId) {
        if (frameId != this.frameId) {
            // rebound to another frame (a recycled row): the one shown was the previous user's
            frameIv.setVisibility(GONE);
        }
        this.frameId = frameId;
        if (frameId <= 0 || isFrameExpired()) {
            frameIv.setVisibility(GONE);
            return;
        }
        // the pay module's work answers at once with the file it already holds, else downloads it
        AgencyRouter.startPayTaskWithCallback(frameId, null, null, FRAME_TYPE, new AvatarWorkObserver(this, frameId));
    }

    private void showFrame(File file) {
        if (frameId <= 0 || isFrameExpired()) {
            return;
        }
        frameIv.setVisibility(VISIBLE);
        ImageLoader.loadImageDirect(getContext(), file.getAbsolutePath(), frameIv);
    }

    private boolean isFrameExpired() {
        return frameExpireTime > 0 && frameExpireTime < System.currentTimeMillis();
    }

    private void updateMark() {
        if (official) {
            avatarIv.setIconShown(R.drawable.icon_assistant_flag);
        } else if (secret) {
            avatarIv.setIconShown(R.drawable.base_secret_vip);
        } else if (gender >= 0) {
            avatarIv.setIconShown(SexIconRes.getSexIcon(gender));
        } else {
            avatarIv.setIconShown(false);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
