/*
 * Shows a profile header: an image carousel with dot indicators, identity fields, a voice
 * signature player, a wrapping set of tags and a row of gift icons. The constructor chain inflates
 * and binds the layout, then precomputes the sizes and layout params that bindUser, setTags and
 * setGifts rely on later. bindUser fills the views from a User and puts a VoicePlayClickListener
 * on the play icon. A tap either stops playback or starts a contact task whose result reaches
 * startVoicePlay through AudioDownloadCallback. The play state lives in a "start"/"stop" tag on
 * the play icon and in the mediaPlayer field.
 */
package com.syralia.contact.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayout;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.CountryManager;
import com.syralia.base.util.SexIconRes;
import com.syralia.base.util.TextCopyHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.contact.R2;
import com.syralia.contact.mvp.ui.activity.TagUserListActivity;
import com.syralia.contact.mvp.ui.adapter.BannerImageAdapter;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.UserTag;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.router.navigation.RouteNavigator;

import app.channel.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息视图控件，用于显示头像、语音签名等信息
 */
public class UserInfoHeaderView extends FrameLayout {
    public UserInfoHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public UserInfoHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs once per instance before any public
     * method can be called.
     */
    public UserInfoHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @BindView(R2.id.personalImagesRv)
    ViewPager2 personalImagesRv;

    @BindView(R2.id.indicatorWrap)
    LinearLayout indicatorWrap;

    @BindView(R2.id.voicePlayIv)
    ImageView voicePlayIv;
    @BindView(R2.id.playAnimView)
    LottieAnimationView playAnimView;
    @BindView(R2.id.voiceDurationTv)
    TextView voiceDurationTv;
    @BindView(R2.id.voiceSignatureWrap)
    LinearLayout voiceSignatureWrap;

    /**
     * Long press on the IM id or the name opens the copy menu; returning true consumes the long
     * press.
     */
    @OnLongClick({R2.id.imTv, R2.id.nameTv})
    public boolean clickCopy(View view) {
        TextCopyHelper.showCopyMenuOptions(getContext(), view, ResourceUtils.getString(getContext(), R.string.base_already_copy),
                false
        );
        return true;
    }

    @BindView(R2.id.nameTv)
    TextView nameTv;

    @BindView(R2.id.imFlagTv)
    TextView imFlagTv;

    @BindView(R2.id.imTv)
    TextView imTv;

    @BindView(R2.id.genderIv)
    ImageView genderIv;
    @BindView(R2.id.ageTv)
    TextView ageTv;
    @BindView(R2.id.ageWrap)
    LinearLayout ageWrap;

    @BindView(R2.id.hometownTv)
    TextView hometownTv;
    @BindView(R2.id.area_tv)
    TextView areaTv;
    /**
     * tag box
     */
    @BindView(R2.id.tagsBox)
    FlexboxLayout tagsBox;
    @BindView(R2.id.beforeLine)
    View beforeLine;
    /**
     * 内容 提示语
     */
    @BindView(R2.id.postTipTv)
    TextView postTipTv;
    @BindView(R2.id.postLine)
    View postLine;

    @BindView(R2.id.emptyLine)
    View emptyLine;
    @BindView(R2.id.emptyTipTv)
    TextView emptyTipTv;


    @BindView(R2.id.giftsGroupWrap)
    Group giftsGroupWrap;
    @BindView(R2.id.giftsListLl)
    LinearLayout giftsListLl;
    @BindView(R2.id.giftsMoreIv)
    ImageView giftsMoreIv;

    /**
     * Height in px of every tag chip and of the expand and collapse buttons; refreshTags also uses
     * it to decide whether the expand button fits.
     */
    private int tagIconSize;
    /**
     * Width budget for one row of tags in refreshTags, in px.
     */
    private int contentWidth;
    private int tagPadding;
    private int tagMargin;
    FlexboxLayout.LayoutParams buttonParams;
    FlexboxLayout.LayoutParams tagParams;
    /**
     * List from the last setTags call; refreshTags reads it again on every expand or collapse tap.
     */
    private List<UserTag> tags;
    private TextPaint textPaint;

    private LinearLayout.LayoutParams dotParams;

    /**
     * Set by startVoicePlay and set back to null by stopVoicePlay; stopVoicePlay does nothing
     * while it is null.
     */
    private MediaPlayer mediaPlayer;

    private void initView(Context context) {
        // The layout must be inflated and bound before any @BindView field below is touched, or
        // those fields are still null.
        inflate(context, R.layout.contact_header_user_info, this);
        ButterKnife.bind(this);
        textPaint = new TextPaint();
        textPaint.setTextSize(DensityUtil.sp2px(context, 12));
        int iconHeight = DensityUtil.dp2px(context, 22);
        tagIconSize = iconHeight;
        int margin = DensityUtil.dp2px(context, 13);
        int dotSize = DensityUtil.dp2px(context, 10);
        int beforeMarginBottom = DensityUtil.dp2px(context, 5);
        tagPadding = DensityUtil.dp2px(context, 6);
        tagMargin = DensityUtil.dp2px(context, 3);
        // For a 1080 px wide screen where 13dp converts to 39 px, contentWidth is 1080 - 78 = 1002
        // px.
        contentWidth = DensityUtil.getScreenWidth(context) - margin * 2;
        buttonParams = new FlexboxLayout.LayoutParams(tagIconSize, tagIconSize);
        buttonParams.setMargins(tagMargin, tagMargin, tagMargin, beforeMarginBottom);
        tagParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagIconSize);
        tagParams.setMargins(tagMargin, tagMargin, tagMargin, beforeMarginBottom);
        dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        // Each dot gets horizontal margins of tagPadding and vertical margins equal to its own
        // size.
        dotParams.setMargins(tagPadding, dotSize, tagPadding, dotSize);
        // The header starts in the empty-content state until a caller passes true.
        setContent(false);

        playAnimView.pauseAnimation();
        personalImagesAdapter = new BannerImageAdapter(context, true, ImageView.ScaleType.CENTER_CROP);
        personalImagesRv.setAdapter(personalImagesAdapter);
        // ViewPager2 keeps up to six pages on each side of the current one alive.
        personalImagesRv.setOffscreenPageLimit(6);
        personalImagesRv.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Highlights the dot at position modulo the dot count, e.g. page 7 with 3 dots
                // lights dot 1. The modulo runs only inside the loop, so zero dots never divides
                // by zero.
                for (int i = 0; i < indicatorWrap.getChildCount(); i++) {
                    ((ImageView) indicatorWrap.getChildAt(i)).setImageResource(
                            i == (position % indicatorWrap.getChildCount()) ?
                                    R.drawable.base_dot_80_fff : R.drawable.base_dot_50_fff
                    );
                }
            }
        });
        // Opens the preview with a new list holding every adapter URL under "netUrls" and the
        // tapped position under "index".
        personalImagesAdapter.setOnItemClickListener(position -> {

            Bundle params = new Bundle();
            params.putStringArrayList("netUrls",
                    new ArrayList<>(personalImagesAdapter.getData())
            );
            params.putInt("index", position);
            RouteNavigator.openImagePreview(null, -1, params);
        });


        // Sizes gift icons so six fit across. For example, on a 1080 px screen where 80dp is 240
        // px, each icon is (1080 - 240) / 6 = 140 px.
        giftSize = (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dp2px(getContext(), 80)) / 6;
        giftParams = new LinearLayout.LayoutParams(giftSize, giftSize);
        giftParams.setMarginEnd(DensityUtil.dp2px(getContext(), 6));

    }

    // 礼物
    private int giftSize;
    /**
     * Set by bindUser. The gift list click in setGifts reads it when tapped, not when installed,
     * so the order of bindUser and setGifts does not matter.
     */
    private String userId;
    private LinearLayout.LayoutParams giftParams;

    public void setGifts(List<String> gifts) {
        // Old icons are removed first. A null list then leaves the row empty without hiding the
        // group; any non-null list, even an empty one, shows the group.
        giftsListLl.removeAllViews();
        if (null == gifts) return;
        giftsGroupWrap.setVisibility(VISIBLE);
        for (String gift : gifts) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(giftParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each icon loads at giftSize, with the gift placeholder shown until the image
            // arrives.
            Glide.with(getContext())
                    .load(gift).placeholder(R.drawable.icon_placeholder_gift).override(giftSize).into(imageView);
            giftsListLl.addView(imageView);

        }
        giftsListLl.setOnClickListener(v -> {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Me_me_mygift");
            RouteNavigator.openGiftsList(userId);
        });
    }

    /**
     * 开始播放语音
     *
     * @param url 播放地址
     */
    private void startVoicePlay(String url) {
        // The icon and animation switch to playing before the mini-mode check, which is why that
        // branch has to switch them back.
        voicePlayIv.setTag(R.id.mine_play_flag, "start");
        voicePlayIv.setImageResource(R.drawable.ic_personal_pause_flag_white);
        playAnimView.resumeAnimation();
        // While mini mode is on, nothing plays and no player is created, so the tag, icon and
        // animation are put back to the stopped state here.
        if (CallFlags.active) {
            ToastUtils.show(R.string.webrtc_mini_mode_working);
            voicePlayIv.setTag(R.id.mine_play_flag, "stop");
            voicePlayIv.setImageResource(R.drawable.ic_personal_play_flag_white);
            playAnimView.pauseAnimation();
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare() blocks the calling thread until the source is ready. A failure from
            // setDataSource or prepare goes to the catch block, which resets the stopped state
            // through stopVoicePlay.
            mediaPlayer.prepare();

            // When the clip ends on its own, stopVoicePlay resets the icon, tag and animation and
            // releases the player.
            mediaPlayer.setOnCompletionListener(mp -> stopVoicePlay());
            mediaPlayer.start();
        } catch (Exception e) {
            LogUtils.logInfo("播放语音介绍失败：" + e.getMessage());
            stopVoicePlay();
        }
    }

    /**
     * 停止语音播放
     */
    public void stopVoicePlay() {
        // The UI is reset only when a player exists, so calling this while nothing is playing has
        // no effect.
        if (mediaPlayer != null) {
            try {
                voicePlayIv.setTag(R.id.mine_play_flag, "stop");
                voicePlayIv.setImageResource(R.drawable.ic_personal_play_flag_white);
                playAnimView.pauseAnimation();
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Click handler for the play icon. It holds the audio URL and a PlaybackListener that points
     * back to the view. The icon's play flag decides the action: "start" means stop, and any other
     * value, including no tag, starts a contact task for the URL whose result comes back through
     * dispatchPlay.
     */
    static class VoicePlayClickListener implements OnClickListener {

        private String audioUrl;
        PlaybackListener listener;

        interface PlaybackListener {
            void onPlay(String path);
            void onStop();
        }

        VoicePlayClickListener(String url, PlaybackListener listener) {
            audioUrl = url;
            this.listener = listener;
        }

        /**
         * A null result is dropped, so nothing plays and the icon stays in its stopped state.
         */
        public void dispatchPlay(String path) {
            if (path != null)
                listener.onPlay(path);
        }

        @Override
        public void onClick(View v) {
            // v is the clicked view, which bindUser sets to voicePlayIv, so the flag read here is
            // the one that startVoicePlay and stopVoicePlay write.
            if("start".equals(v.getTag(R.id.mine_play_flag))){
                listener.onStop();
            }else{
                AgencyRouter.startContactTaskWithResultCallback(
                        new AudioDownloadCallback(this), audioUrl);
            }
        }

    }


    private BannerImageAdapter personalImagesAdapter;

    /**
     * One list is reused across binds; bindUser clears it and refills it every time.
     */
    private List<String> imageUrls = new ArrayList<>();

    /**
     * @param user     用户信息
     * @param isStrange 是否陌生人
     */
    public synchronized void bindUser(User user, boolean isStrange) {
        this.userId = user.getUserId();
        genderIv.setImageResource(SexIconRes.getSexIcon(user.getGender()));
        ageWrap.setBackgroundResource(SexIconRes.getCornerBackground(user.getGender()));
        // The age text is still set when the age is 0 or less, but it is hidden.
        ageTv.setVisibility(user.getAge() > 0 ? VISIBLE : View.GONE);
        ageTv.setText(String.valueOf(user.getAge()));
        // An empty hometown leaves the previous text in place instead of clearing it.
        if (!TextUtils.isEmpty(user.getHometown())) {
            hometownTv.setText(CountryManager.toFlagEmoji(user.getHometown()));
        }

        imTv.setText(user.getUserName());
        // For strangers, the IM id, its flag and the area are hidden.
        imFlagTv.setVisibility(isStrange ? GONE : VISIBLE);
        imTv.setVisibility(isStrange ? GONE : VISIBLE);
        nameTv.setText(user.getName());
        areaTv.setText(user.getArea());
        areaTv.setVisibility(TextUtils.isEmpty(user.getArea()) || isStrange ? GONE : VISIBLE);

        voiceSignatureWrap.setVisibility(TextUtils.isEmpty(user.getAudioSignature()) ? View.GONE : View.VISIBLE);
        String duration = user.getAudioSignatureDuration() / 1000L + "''";
        voiceDurationTv.setText(duration);
        // A new listener is created for each bind and carries this user's audio URL. Its onPlay
        // and onStop route back to this view's start and stop methods.
        voicePlayIv.setOnClickListener(new VoicePlayClickListener(user.getAudioSignature(), new VoicePlayClickListener.PlaybackListener() {

            @Override
            public void onPlay(String path) {
                startVoicePlay(path);
            }

            @Override
            public void onStop() {
                stopVoicePlay();
            }

        }));

        // The avatar is always the first page. When it is empty, the literal "avatar" is added
        // instead, so the list always has at least one entry and the check below always passes.
        imageUrls.clear();
        if (!TextUtils.isEmpty(user.getAvatar())) {
            imageUrls.add(user.getAvatar());
        } else {
            imageUrls.add("avatar");
        }
        
        if (null != user.getPersonalImage() && !user.getPersonalImage().isEmpty()) imageUrls.addAll(user.getPersonalImage());
        if (!imageUrls.isEmpty()) {
            personalImagesAdapter.setDataAndPage(imageUrls, personalImagesRv);
            // Old dots are cleared before rebuilding so the dot count matches the images. A single
            // image ends with no dots.
            indicatorWrap.removeAllViews();
            setDotWrap(imageUrls.size());
        }
        // The lambda captures this bind's user, so the button opens that user's gift list.
        giftsMoreIv.setOnClickListener(v -> {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Me_me_mygift");
            RouteNavigator.openGiftsList(user.getUserId());
        });

    }

    /**
     * Exactly one pair is visible at a time: the post line and tip when true, the empty line and
     * tip when false.
     */
    public void setContent(boolean showContent) {
        postLine.setVisibility(showContent ? VISIBLE : GONE);
        postTipTv.setVisibility(showContent ? VISIBLE : GONE);

        emptyLine.setVisibility(showContent ? GONE : VISIBLE);
        emptyTipTv.setVisibility(showContent ? GONE : VISIBLE);

    }

    /**
     * Each new list is shown collapsed first.
     */
    public void setTags(List<UserTag> tags) {
        this.tags = tags;
        refreshTags(false);
    }

    /**
     * The button has the same size and margins as a tag chip and re-lays the tags expanded when
     * tapped.
     */
    private void addExpandButton() {
        ImageButton expandButton = new ImageButton(getContext());
        expandButton.setLayoutParams(buttonParams);
        expandButton.setBackgroundResource(R.drawable.base_bg_cor50_999);
        expandButton.setImageResource(R.drawable.icon_expand_down);
        expandButton.setOnClickListener(v -> refreshTags(true));
        tagsBox.addView(expandButton);
    }

    /**
     * Same as the expand button, but it re-lays the tags collapsed.
     */
    private void addCollapseButton() {
        ImageButton collapseButton = new ImageButton(getContext());
        collapseButton.setLayoutParams(buttonParams);
        collapseButton.setBackgroundResource(R.drawable.base_bg_cor50_999);
        collapseButton.setImageResource(R.drawable.icon_collapse_up);
        collapseButton.setOnClickListener(v -> refreshTags(false));
        tagsBox.addView(collapseButton);
    }

    /**
     * Each tag's width is its measured text plus padding and margin on both sides. A tag goes on
     * the current row while the remaining width is strictly larger than its width; otherwise a new
     * row starts with that tag. An empty or null list returns right after clearing, so stale chips
     * are removed.
     */
    private synchronized void refreshTags(boolean isExpand) {
        tagsBox.removeAllViews();
        if (tags == null || tags.size() == 0) return;

        int remainingWidth = contentWidth;
        int currentRow = 1;
        for (int i = 0; i < tags.size(); i++) {
            int tagWidth = (int) (textPaint.measureText(tags.get(i).getName())
                    + tagPadding * 2
                    + tagMargin * 2);
            // 未满
            if (remainingWidth > tagWidth) {
                remainingWidth -= tagWidth;
                addTagView(tags.get(i));
                continue;
            }
            currentRow++;
            // 非展开，已到第二行末尾
            if (!isExpand && currentRow == 3) {
                if (remainingWidth > tagIconSize + tagPadding * 2) {
                    addExpandButton();
                    break;
                }
                // The loop stops as soon as row 3 is reached, so the last flex item is the final
                // tag on row 2.
                tagsBox.removeViewAt(tagsBox.getFlexItemCount() - 1);
                addExpandButton();
                break;
            }
            remainingWidth = contentWidth - tagWidth;
            addTagView(tags.get(i));
        }
        // The collapse button appears only when the expanded layout used more than two rows.
        if (isExpand && currentRow > 2) {
            addCollapseButton();
        }


    }

    /**
     * Every chip shares tagParams and opens the tag's user list with its name and id as the
     * "TITLE" and "ID" extras.
     */
    private void addTagView(UserTag tag) {
        TextView tagTv = new TextView(getContext());
        tagTv.setText(tag.getName());
        tagTv.setMaxLines(1);
        tagTv.setEllipsize(TextUtils.TruncateAt.END);
        tagTv.setLayoutParams(tagParams);
        tagTv.setTextColor(Color.parseColor("#999999"));
        tagTv.setBackgroundResource(R.drawable.base_bg_fff_999_50);
        tagTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        tagTv.setGravity(Gravity.CENTER);
        tagTv.setPadding(tagPadding, 0, tagPadding, 0);
        tagTv.setOnClickListener(v -> {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "MyTimeline_TagSearch");
            getContext().startActivity(new Intent(getContext(), TagUserListActivity.class)
                    .putExtra("TITLE", tag.getName()).putExtra("ID",tag.getId()));
        });

        tagsBox.addView(tagTv);
    }

    /**
     * One dot per image, with the first dot lit to match page 0. A count of 0 or 1 adds no dots.
     */
    private void setDotWrap(int count) {
        if (count <= 1) return;
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(dotParams);
            imageView.setImageResource(
                    i == 0 ? R.drawable.base_dot_80_fff : R.drawable.base_dot_50_fff
            );
            indicatorWrap.addView(imageView);
        }
    }
}
