/*
 * Shows one moment with its text, media, location, likes, comments and mentioned users, and lets
 * the viewer like it, comment or reply, delete it, switch its privacy or report it. initView reads
 * the intent and asks the presenter for either the owner's detail or another user's detail. The
 * presenter calls showMomentDetail, which copies the result into activity fields and runs every
 * bind method again. Likes, comments and mentioned ids pass through filters built from local
 * contacts, users and the secret mode. A like is only changed on screen until onPause sends it,
 * and a new comment is kept as pendingComment until onCommentAdded brings its server id.
 */
package com.syralia.moment.mvp.ui.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.util.Strings;
import com.google.gson.JsonObject;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.storage.LocationHelper;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.util.StatusBarUtil;
import com.syralia.base.util.TimeFormatter;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.base.util.TextCopyHelper;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.MomentComment;
import com.syralia.database.bean.MomentLike;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.database.beanextra.MomentLocation;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.ClickThrottle;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.media.video.view.ItemVerticalScrollVideoView;
import com.syralia.moment.R;
import com.syralia.moment.R2;
import com.syralia.moment.bean.MomentFriends;
import com.syralia.moment.bean.momentdetail.MomentMineDetail;
import com.syralia.moment.bean.momentdetail.MomentOtherDetail;
import com.syralia.moment.components.InputTextView;
import com.syralia.moment.components.ItemMomentImageView;
import com.syralia.moment.components.ItemMomentWebSiteView;
import com.syralia.moment.components.LikeMemberNamesView;
import com.syralia.moment.components.decorator.MomentInputTextViewDecorator;
import com.syralia.moment.animation.BounceAnimations;
import com.syralia.moment.presenter.MomentDetailPresenter;
import com.syralia.moment.mvp.ui.adapter.MomentDetailCommentAdapter;
import com.syralia.moment.mvp.ui.adapter.MomentDetailTijiAdapter;
import com.syralia.moment.utils.DateUtils;
import com.syralia.router.navigation.RouteNavigator;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 朋友圈详情页
 */
public class MomentDetailActivity extends BaseActivity<MomentDetailPresenter> implements InputTextView.SendListener {

    /**
     * Intent extra keys, written by start and read back in readIntent.
     */
    public static final String USER_ID_EXTRA = "USER_ID_EXTRA";
    public static final String MOMENT_ID_EXTRA = "MOMENT_ID_EXTRA";
    public static final String MINE_DETAIL_EXTRA = "ISMINE_DETAIL_EXTRA";

    /**
     * Set from the local contact table in checkIsFriend, and set to false again when another
     * user's detail reports that the viewer is not a friend; false together with isMine false
     * hides every like and comment control.
     */
    private boolean isFriend;

    /**
     * Decides which presenter load call readIntent makes and which detail type showMomentDetail
     * casts its argument to; also gates the delete button, the toolbar menu and the looser filter
     * rules.
     */
    private boolean isMine;

    /**
     * Privacy flag from the owner's detail, also changed through setPrivate; while true, like
     * taps, the comment button and replies to others' comments do nothing.
     */
    private boolean isPrivate;

    private String userId;

    private String momentId;

    /**
     * The three media stubs are found only after mViewStub is inflated, and bindMediaView inflates
     * at most one of them, picked by momentType.
     */
    private ViewStub imageViewStub;

    private ViewStub videoViewStub;

    private ViewStub websiteViewStub;

    /**
     * Media payload for image, video and website moments, read by bindMediaView and the preview
     * and browser click handlers.
     */
    private MomentExtra extra;

    private MomentLocation location;

    private RecyclerView commentList;

    /**
     * Filled once in showMomentDetail with filtered comments and handed to the comment adapter;
     * onCommentAdded checks it to tell whether the pending comment is already present.
     */
    private List<MomentComment> comments = new ArrayList<>();

    private MomentInputTextViewDecorator inputDecorator;

    private MomentDetailCommentAdapter commentAdapter;

    private RecyclerView tijiList;

    private MomentDetailTijiAdapter tijiAdapter;

    private ImageView likeButton;

    private TextView commentCountText;
    private TextView likeCountText;

    private TextView createdTv;

    /**
     * Filtered likes from the detail; bindLikes reads it to decide whether the like row is shown,
     * and updateLikeState adds the user's own like here when the row was hidden.
     */
    private List<MomentLike> likes = new ArrayList<>();

    /**
     * Current like state of the viewer; bindLikes sets it to true when the list holds the viewer,
     * and the end of each like animation flips it. onPause sends this value.
     */
    private boolean liked;

    private String avatarUrl;

    private NestedScrollView scrollView;

    private boolean mentionedMe;

    /**
     * Filtered mentioned user ids; only the owner's detail fills it, so bindNotifiedFriends shows
     * the mentions grid only for the viewer's own moments.
     */
    private List<String> notifiedIds = new ArrayList<>();

    private MomentFriends friends;

    /**
     * Like object for the current user, created lazily in updateLikeState and reused so a later
     * removeLike gets the same instance that was added.
     */
    private MomentLike myLike;

    /**
     * Read once in readIntent; a value of 0 makes buildVisibleIds leave out contacts whose type is
     * 2.
     */
    private int secretMode;

    /**
     * 待发送的评论，用于业务处理及UI呈现
     */
    private MomentComment pendingComment;

    private MomentMineDetail mineDetail;

    private MomentOtherDetail otherDetail;

    /**
     * Mood code from the detail; 0 turns off the mood animation, and 1 to 6 each pick a gif in
     * showMoodGif.
     */
    private int mood;

    /**
     * False until playMood first runs; the first run shows the gif at once for two loops, every
     * later run waits five seconds and shows one loop.
     */
    private boolean moodPlayed = false;

    /**
     * Visibility and status from the owner's detail; status 4 hides the like row and all
     * interaction and shows the moment_detail_ban view, and visibility 1 or 3 shows the input bar.
     */
    private int visibility = 1;

    private int status = 1;

    private int momentType;

    /**
     * Checked inside every posted mood callback; onDestroy clears it so pending callbacks stop
     * swapping views and the mood loop ends.
     */
    private AtomicBoolean moodActive = new AtomicBoolean(false);

    private RxPermissions rxPermissions;

    LikeMemberNamesView likeNamesView;

    @BindView(R2.id.cv_avatar)
    CircleImageView mCircleImageView;

    @BindView(R2.id.moment_input_text_view)
    InputTextView mInputTextView;

    @BindView(R2.id.tv_nick_name)
    TextView mNickNameText;

    @BindView(R2.id.loading_layout)
    FrameLayout mLoadingLayout;

    @BindView(4849)
    TextView mMomentContentText;

    @BindView(R2.id.vs_main)
    ViewStub mViewStub;

    @BindView(R2.id.tv_location)
    TextView mMomentLocationText;

    @BindView(R2.id.iv_mood)
    ImageView mMoodView;

    /**
     * Set by any like tap that gets past the throttle and privacy checks; onPause sends the like
     * state only when it is true.
     */
    private boolean likeChanged = false;

    /**
     * Must run before checkIsFriend and the bind methods because they read userId and momentId set
     * here; the load request goes out before secretMode is read.
     */
    private void readIntent() {
        isMine = getIntent().getBooleanExtra(MINE_DETAIL_EXTRA, false);
        userId = getIntent().getStringExtra(USER_ID_EXTRA);
        momentId = getIntent().getStringExtra(MOMENT_ID_EXTRA);
        if (isMine) {
            presenter.loadMomentDetail(momentId);
        } else {
            presenter.loadOtherMomentDetail(momentId, userId);
        }

        secretMode = SecretModeHelper.getSecretMode();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        rxPermissions = new RxPermissions(this);
        toolbarHelper = new ToolbarHelper.Builder()
                .showBack()
                .setTitle(R.string.moment_detai_activity_title)
                .setRightIcon(R.drawable.base_ic_toolbar_more, R.drawable.base_ic_more)
                .setRightListener(v -> {
                    // mineDetail is only set after the owner's detail has loaded, so taps before
                    // that or on another user's moment open no menu.
                    if (mineDetail != null) {
                        showMomentMenu();
                    }

                }).build(this);
        StatusBarUtil.setStatusBarLightMode(this, false);
        presenter = new MomentDetailPresenter(this);
        readIntent();
        checkIsFriend();
        initViews();
        inputDecorator = new MomentInputTextViewDecorator(activity);
        inputDecorator.setComponent(mInputTextView);
        inputDecorator.setOnSendListener(this);
        bindComments();
        bindUserInfo();
        bindLocation();
        bindLikes();
        bindNotifiedFriends();

        // The right toolbar icon only serves the owner menu, so it is hidden for other users'
        // moments.
        if (!isMine) {
            toolbarHelper.hideRight();
        }
        showLoading();
    }

    /**
     * mViewStub.inflate has to come first, because every findViewById below looks for a view
     * inside the inflated layout.
     */
    private void initViews() {
        mViewStub.inflate();
        imageViewStub = findViewById(R.id.image_view_stub);
        videoViewStub = findViewById(R.id.video_view_stub);
        websiteViewStub = findViewById(R.id.website_view_stub);
        createdTv = findViewById(R.id.created_tv);
        commentList = findViewById(R.id.moment_detail_count_comment_list);
        tijiList = findViewById(R.id.moment_detail_tiji_men_list);
        likeButton = findViewById(R.id.moment_detail_like_button);
        likeButton.setOnClickListener(l -> onLikeClick());
        scrollView = findViewById(R.id.moment_detail_scroll);
        commentCountText = findViewById(R.id.moment_detail_comment_count_text);
        likeCountText = findViewById(R.id.moment_detail_like_count_text);
        findViewById(R.id.moment_detail_comment_button).setOnClickListener(l -> onCommentButtonClick());
        likeNamesView = findViewById(R.id.likeMemberNamesView);
        likeNamesView.setAppendMore(true);
        // isFriend comes from the local contact table at this point; a viewer who is neither the
        // owner nor a contact gets no like, comment, count or input controls.
        if (!isFriend && !isMine) {
            likeButton.setVisibility(View.GONE);
            findViewById(R.id.moment_detail_comment_button).setVisibility(View.GONE);
            likeCountText.setVisibility(View.GONE);
            commentCountText.setVisibility(View.GONE);
            mInputTextView.setVisibility(View.GONE);
        }
    }

    /**
     * momentType 1 keeps extra_fl hidden; 2, 3 and 4 inflate the image, video and website stubs. A
     * ViewStub can only be inflated once, so this must run once, after showMomentDetail has set
     * momentType and extra.
     */
    private void bindMediaView() {
        if (momentType != 1) {
            findViewById(R.id.extra_fl).setVisibility(View.VISIBLE);
        }
        switch (momentType) {
            case 2:
                imageViewStub.inflate();
                ItemMomentImageView imageView = findViewById(R.id.itemMomentImageView);
                imageView.setZeroMargin();
                imageView.setHorizontalTile(true);
                imageView.setData(extra);
                break;
            case 3:
                videoViewStub.inflate();
                ItemVerticalScrollVideoView videoView = findViewById(R.id.itemMomentVideoView);
                videoView.setData(JsonUtils.toJson(extra));
                // The video area is sized from the width and height stored in the extra, so a type
                // 3 moment needs its video data set.
                videoView.setVideoDisplayAreaParams(extra.getVideo().getWidth(), extra.getVideo().getHeight());
                videoView.setPlayIconDefVisibility(View.VISIBLE);
                videoView.setOnClickListener(v -> {
                    // While CallFlags.active is set, a toast is shown and the preview does not
                    // open; the website handler below checks the same flag.
                    if (CallFlags.active) {
                        ToastUtils.show(com.syralia.base.R.string.webrtc_mini_mode_working);
                        return;
                    }
                    MomentPreviewActivity.startImagePreview(activity, 3, extra, 0);
                });
                break;
            case 4:
                websiteViewStub.inflate();
                ItemMomentWebSiteView websiteView = findViewById(R.id.itemMomentWebSiteView);
                websiteView.setData(extra);
                websiteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CallFlags.active) {
                            ToastUtils.show(R.string.webrtc_mini_mode_working);
                            return;
                        }
                        RouteNavigator.openBrowserWithTitle(extra.getWebsite().getUrl(), extra.getWebsite().getTitle());
                    }
                });
                break;
        }
    }

    /**
     * Hides the like row when there are no likes or status is 4. This only ever sets liked to
     * true, when likeNamesView finds the current user in the list, and then shows the filled icon;
     * the count shown is likes.size().
     */
    private void bindLikes() {
        if (likes.size() == 0 || status == 4) {
            findViewById(R.id.moment_detail_like_count_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.moment_detail_like_count_layout).setVisibility(View.VISIBLE);
            likeNamesView.setMomentLike(likes);
            if (likeNamesView.containsSelf(likes)) {
                liked = true;
                likeButton.setImageResource(R.drawable.ic_onlookers_details_page_popular_like);
            }
            setLikeCount(likes.size());
        }

    }

    /**
     * Maps mood 1 to 6 onto a gif; any other value leaves iconId at 0. Once the gif is ready, its
     * per-frame delays are read through reflection into Glide's GifDecoder and added up, and the
     * avatar is restored after totalDuration times loopCount milliseconds. Example: ten frames of
     * 100 ms and loopCount 2 give a 2000 ms delay. If reflection fails the trace is printed and no
     * swap back is scheduled, so the gif stays on screen.
     */
    private void showMoodGif(int loopCount) {
        // The secret-contact shadow from bindShadow is hidden while the mood gif covers the
        // avatar.
        findViewById(R.id.avatar_shadow).setVisibility(View.GONE);
        int iconId = 0;
        switch (mood) {
            case 1:
                iconId = R.drawable.moment_mood_1;
                break;
            case 2:
                iconId = R.drawable.moment_mood_2;
                break;
            case 3:
                iconId = R.drawable.moment_mood_3;
                break;
            case 4:
                iconId = R.drawable.moment_mood_4;
                break;
            case 5:
                iconId = R.drawable.moment_mood_5;
                break;
            case 6:
                iconId = R.drawable.moment_mood_6;
                break;
        }

        Glide.with(activity)
                .asGif()
                .load(iconId)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            Field stateField = GifDrawable.class.getDeclaredField("state");
                            stateField.setAccessible(true);
                            Class gifState = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                            Field gifFrameLoaderField = gifState.getDeclaredField("frameLoader");
                            gifFrameLoaderField.setAccessible(true);
                            Class gifFrameLoaderClass = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                            Field gifDecoderField = gifFrameLoaderClass.getDeclaredField("gifDecoder");
                            gifDecoderField.setAccessible(true);
                            Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                            Object gifDecoder = gifDecoderField.get(gifFrameLoaderField.get(stateField.get(resource)));
                            Method getDelayMethod = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                            getDelayMethod.setAccessible(true);
                            // The loop count is set on the drawable so it plays exactly as many
                            // loops as the delay below waits for.
                            resource.setLoopCount(loopCount);
                            int totalDuration = 0;
                            for (int i = 0; i < resource.getFrameCount(); i++) {
                                // 累加每帧经历的时长
                                int duration = (int) getDelayMethod.invoke(gifDecoder, i);
                                totalDuration += duration;
                            }
                            // After the gif finishes, the avatar comes back and playMood is called
                            // again, which starts the next five-second wait; this makes the mood
                            // loop repeat until moodActive is cleared.
                            mCircleImageView.postDelayed(() -> {
                                if (moodActive.get()) {
                                    mCircleImageView.setVisibility(View.VISIBLE);
                                    mMoodView.setVisibility(View.INVISIBLE);
                                    playMood();
                                }
                            }, totalDuration * loopCount);
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                        // Returning false lets Glide still put the drawable into mMoodView.
                        return false;
                    }
                })
                .into(mMoodView);

    }

    /**
     * Only acts on the viewer's own moment. Status 4 wins over privacy and hides every interaction
     * control; a private moment shows the lock label and the no-like-or-comment hint and hides
     * input; otherwise visibility 1 or 3 hides the label and hint and shows input. Any other
     * visibility leaves these views as they were.
     */
    private void bindActionVisibility() {
        if (isMine) {
            findViewById(R.id.moment_detail_delete_button).setVisibility(View.VISIBLE);
            findViewById(R.id.moment_detail_delete_button).setOnClickListener(v -> {
                new CommonDialog(MomentDetailActivity.this).hideTitle()
                        .setContentRes(R.string.moment_dialog_sure_delete)
                        .setNegativeButtonText(R.string.base_cancel)
                        .setPositiveButtonTextAndListener(android.R.string.ok, v1 -> presenter.deleteMoment(momentId))
                        .show();
            });

            if (status == 4) {
                findViewById(R.id.moment_detail_ban).setVisibility(View.VISIBLE);
                findViewById(R.id.moment_detail_like_button).setVisibility(View.GONE);
                findViewById(R.id.moment_detail_comment_button).setVisibility(View.GONE);
                likeCountText.setVisibility(View.GONE);
                commentCountText.setVisibility(View.GONE);
                mInputTextView.setVisibility(View.GONE);
            } else if (isPrivate) {
                findViewById(R.id.moment_detail_see_type_layout).setVisibility(View.VISIBLE);
                ((ImageView)findViewById(R.id.moment_detail_see_type_icon)).setImageResource(R.drawable.moment_ic_time_line_lock_text);
                ((TextView)findViewById(R.id.moment_detail_see_type_text)).setText(R.string.moment_secret_text);
                findViewById(R.id.moment_detail_no_like_comment_hint).setVisibility(View.VISIBLE);
                mInputTextView.setVisibility(View.GONE);
            } else {
                if (visibility == 1) {
                    findViewById(R.id.moment_detail_see_type_layout).setVisibility(View.GONE);
                    mInputTextView.setVisibility(View.VISIBLE);
                    findViewById(R.id.moment_detail_no_like_comment_hint).setVisibility(View.GONE);
                }

                if (visibility == 3 && !isPrivate) {
                    findViewById(R.id.moment_detail_see_type_layout).setVisibility(View.GONE);
                    mInputTextView.setVisibility(View.VISIBLE);
                    findViewById(R.id.moment_detail_no_like_comment_hint).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Tapping one's own comment offers deletion; tapping someone else's sets the input bar to
     * reply to that user, unless the moment is private.
     */
    private void onCommentClick(View view, int position) {
        MomentComment comment = comments.get(position);
        if (comment.getUserId().equals(AppPreferences.getInstance().getNowUserId())) {
            showDeleteCommentDialog(comment.getCommentId());
        } else {
            if (isPrivate) {
                return;
            }

            mInputTextView.setHint(comment.getUserNickName(), true);

            mInputTextView.setReplyTarget(comment.getUserId(), comment.getUserNickName());

            // Positions are read 200 ms after the tap rather than right away. Both branches scroll
            // by commentTop minus inputTop plus the comment height, which puts the comment's
            // bottom at the input's top; for example a comment at y=900 with height 100 and input
            // at y=700 scrolls down by 300.
            mInputTextView.postDelayed(() -> {
                int[] viewLocation = new int[2];
                int[] inputLocation = new int[2];
                view.getLocationOnScreen(viewLocation);
                mInputTextView.getLocationOnScreen(inputLocation);
                if (viewLocation[1] > inputLocation[1]) {
                    scrollView.scrollTo(0, scrollView.getScrollY() + (viewLocation[1] - inputLocation[1]) + view.getHeight());
                } else {
                    scrollView.scrollTo(0, scrollView.getScrollY() - (inputLocation[1] - viewLocation[1]) + view.getHeight());
                }
            }, 200);
        }
    }

    /**
     * Shows the full date from TimeFormatter followed by the hour and minute, for example a date
     * string then "14:05".
     */
    private void bindCreatedTime(long createTime) {
        String today = DateUtils.formatTime(createTime, "HH:mm");
        String time = TimeFormatter.formatFullDate(activity, createTime) + " " + today;
        createdTv.setText(time);
    }

    /**
     * Builds a new adapter each time there are comments, so a later call after new data replaces
     * the old adapter and its listeners; with no comments the whole section stays hidden.
     */
    private void bindComments() {
        if (comments.size() == 0) {
            findViewById(R.id.moment_detail_comment_count_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.moment_detail_comment_count_layout).setVisibility(View.VISIBLE);
            commentCountText.setText(String.valueOf(comments.size()));
            commentAdapter = new MomentDetailCommentAdapter(comments, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            commentList.setLayoutManager(layoutManager);
            commentList.setAdapter(commentAdapter);

            commentAdapter.setOnItemClickListener((adapter, view, position) -> {
                onCommentClick(view, position);
            });

            commentAdapter.setCommentClickListener((view, position) -> onCommentClick(view, position));
            // Tapping a commenter opens the assistant detail when the local user record is marked
            // as an assistant, otherwise the friend detail.
            commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                MomentComment comment = comments.get(position);
                User user = getUser(comment.getUserId());
                if (user != null && user.isAssistant()) {
                    RouteNavigator.openAssistantDetail(comment.getUserId());
                } else {
                    RouteNavigator.openFriendDetail(comment.getUserId());
                }
            });

            commentAdapter.setOnItemChildLongClickListener((adapter, view, position) -> {
                TextCopyHelper.showCopyMenu(activity, view, getResources().getString(R.string.base_copied));
                return true;
            });

        }
    }

    /**
     * Loads the secret contact ids before checking, so the avatar shadow and icon show only when
     * the moment owner is a cached secret contact.
     */
    public void bindShadow() {
        SecretModeHelper.loadSecretContactIds();
        if (SecretModeHelper.isSecretContactCached(userId)) {
            findViewById(R.id.avatar_shadow).setVisibility(View.VISIBLE);
            ((CircleImageView) findViewById(R.id.avatar_iv)).setIconShown(true);
        }
    }

    /**
     * Prefers the local User record, using the real name when set and the nickname otherwise, then
     * falls back to the other user's detail. On the first call from initView otherDetail is still
     * null, so an unknown owner has no name until showMomentDetail calls this again. playMood
     * returns at once on that first call because mood is still 0.
     */
    private void bindUserInfo() {
        User user = getUser(userId);
        Contact contact = getContact(userId);
        String nickName = "";
        if (user != null) {
            nickName = TextUtils.isEmpty(user.getRealName()) ? user.getNickName() : user.getRealName();
            ImageLoader.loadAvatar(activity, user.getAvatar(), R.drawable.default_avatar, mCircleImageView);
            avatarUrl = user.getAvatar();
        } else if (otherDetail != null) {
            nickName = otherDetail.userNickName;
            ImageLoader.loadAvatar(activity, otherDetail.userAvatar, R.drawable.default_avatar, mCircleImageView);
            avatarUrl = otherDetail.userAvatar;
        }

        if (!isMine && contact != null) {
            bindShadow();
        }
        playMood();
        mNickNameText.setText(nickName);
        mCircleImageView.setOnClickListener(v -> RouteNavigator.openFriendDetail(userId));

        mMoodView.setOnClickListener(v -> RouteNavigator.openFriendDetail(userId));

    }

    /**
     * With no location the text is hidden; an empty address leaves it as it was. The click handler
     * asks for location permission before opening the map with the coordinates and the owner's
     * avatar.
     */
    private void bindLocation() {
        if (location == null) {
            mMomentLocationText.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(location.getAddress())) {
                mMomentLocationText.setText(location.getAddress());
                mMomentLocationText.setVisibility(View.VISIBLE);
            }

            mMomentLocationText.setOnClickListener(v -> {
                LocationHelper.requestLocationPermission(this, () -> {
                    RouteNavigator.openMapFromConversation(true, location.getLatitude(), location.getLongitude(), location.getAddress(), avatarUrl);
                });
            });
        }

    }

    /**
     * The mention banner is shown to other viewers only when the detail says they were mentioned.
     * notifiedIds is filled only from the owner's detail, which also sets friends, so
     * friends.notified is set whenever the grid and its click handlers are built.
     */
    private void bindNotifiedFriends() {
        if (!isMine && mentionedMe) {
            findViewById(R.id.moment_detail_tiji_me).setVisibility(View.VISIBLE);
        }

        if (notifiedIds.size() == 0) {
            findViewById(R.id.moment_detail_tiji_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.moment_detail_tiji_layout).setVisibility(View.VISIBLE);
            tijiAdapter = new MomentDetailTijiAdapter(notifiedIds);
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 8);
            tijiList.setLayoutManager(layoutManager);
            tijiList.setAdapter(tijiAdapter);

            findViewById(R.id.moment_detail_tiji_layout).setOnClickListener(v -> {
                MomentFriendsActivity.start(activity, 3, friends.notified);
            });

            tijiAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                MomentFriendsActivity.start(activity, 3, friends.notified);
            });
        }
    }

    /**
     * The icon, colour and liked flag change only when the shrink animation ends, so a quick
     * second tap while it runs still sees the old liked value.
     */
    private void playUnlikeAnimation() {
        BounceAnimations.playShrinkBounce(likeButton, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                MomentDetailActivity.this.likeButton.setImageResource(R.drawable.ic_onlookers_details_page_popular_unlike);
                likeCountText.setTextColor(getResources().getColor(R.color.base_gray_808080));
                liked = false;
                updateLikeState(liked);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Same as the unlike animation: state and the shown like list are updated in onAnimationEnd.
     */
    private void playLikeAnimation() {
        BounceAnimations.playBounce(likeButton, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                MomentDetailActivity.this.likeButton.setImageResource(R.drawable.ic_onlookers_details_page_popular_like);
                likeCountText.setTextColor(getResources().getColor(R.color.moment_597492));
                liked = true;
                updateLikeState(liked);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * A user counts as a friend when a contact row exists for userId; showMomentDetail may still
     * set isFriend to false later.
     */
    private boolean checkIsFriend() {
        Contact contact = DatabaseManager.getContactDao().findContactById(userId);
        isFriend = contact != null;
        return isFriend;
    }

    /**
     * When the like row is hidden (no likes yet), liking adds myLike to likes and runs bindLikes
     * to show the row; otherwise it only adds to likeNamesView. The count shown comes from
     * likeNamesView either way, and unliking hides the row once that count reaches 0.
     */
    private void updateLikeState(boolean liked) {
        if (myLike == null) {
            myLike = new MomentLike();
            myLike.setUserId(AppPreferences.getInstance().getNowUserId());
        }
        if (liked) {
            if (findViewById(R.id.moment_detail_like_count_layout).getVisibility() == View.GONE) {
                likes.add(myLike);
                findViewById(R.id.moment_detail_like_count_layout).setVisibility(View.VISIBLE);
                bindLikes();
            } else {
                likeNamesView.addLike(myLike);
            }

            setLikeCount(likeNamesView.getDataSize());
        } else {
            likeNamesView.removeLike(myLike);
            setLikeCount(likeNamesView.getDataSize());

            if (likeNamesView.getDataSize() == 0) {
                findViewById(R.id.moment_detail_like_count_layout).setVisibility(View.GONE);
            }
        }

        // The comment adapter is refreshed after any like change; it is null when there are no
        // comments.
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    private void setLikeCount(int likeCount) {
        if (likeCount == 0) {
            likeCountText.setText("0");
        } else {
            likeCountText.setText(String.valueOf(likeCount));
        }
    }

    /**
     * The pending comment has no id yet; onCommentAdded gives it the server id, and its created
     * time is the local clock at send time.
     */
    private void buildPendingComment(String replyUserId, String replyUserNickName, String content) {
        pendingComment = new MomentComment();
        pendingComment.setContent(content);
        pendingComment.setReplyUserId(replyUserId);
        pendingComment.setCreated(new Date().getTime());
        pendingComment.setUserId(AppPreferences.getInstance().getNowUserId());
        pendingComment.setReplyUserNickname(replyUserNickName);
    }

    /**
     * Called with the server id and a temporary id. If pendingComment is already in the list, the
     * adapter entry carrying tempId gets the server id. Otherwise the pending comment is added:
     * the first comment goes through bindComments, which makes the adapter, while later ones use
     * addData and refresh the count. The view then scrolls to the end when there is more content
     * below.
     */
    public void onCommentAdded(String commentId, String tempId) {
        if (comments.contains(pendingComment)) {
            List<MomentComment> comments = commentAdapter.getData();
            for (MomentComment comment : comments) {
                if (comment.getCommentId().equals(tempId)) {
                    comment.setCommentId(commentId);
                    break;
                }
            }
        } else {
            pendingComment.setCommentId(commentId);
            if (findViewById(R.id.moment_detail_comment_count_layout).getVisibility() == View.GONE) {
                comments.add(pendingComment);
                bindComments();
            } else {
                commentAdapter.addData(pendingComment);
                commentCountText.setText(String.valueOf(commentAdapter.getData().size()));
            }

            if (scrollView.canScrollVertically(1)) {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }
    }

    /**
     * The privacy item is left out when status is 4 and otherwise offers the opposite of the
     * current setting. The selection listener compares the chosen text with the two labels to pick
     * the presenter call. The delete item asks for confirmation for one's own moment, and for
     * others opens a report of type 3 keyed as userId:momentId.
     */
    private void showMomentMenu() {
        String public_ = getResources().getString(R.string.moment_menu_set_open);
        String private_ = getResources().getString(R.string.moment_menu_set_privacy);
        List<String> strings = new ArrayList<>();

        if (4 != status) {
            strings.add(isPrivate ? public_ : private_);
        }

        new ConfirmDialog(activity)
                .setItems(strings.toArray(new String[0]))
                .setOnItemSelectedListener(position -> {
                    if (public_.equals(position)) {
                        presenter.setMomentPrivacy(momentId, false);
                    } else if (private_.equals(position)) {
                        presenter.setMomentPrivacy(momentId, true);
                    }
                })
                .setWarnItem(R.string.base_delete, v -> {
                    if (isMine) {
                        new CommonDialog(this).hideTitle()
                                .setContentRes(R.string.moment_dialog_sure_delete)
                                .setNegativeButtonText(R.string.base_cancel)
                                .setPositiveButtonTextAndListener(android.R.string.ok, v2 -> presenter.deleteMoment(momentId))
                                .show();
                    } else {
                        RouteNavigator.openReport(3, userId + ":" + momentId);
                    }
                }).show();
    }

    /**
     * Clears any reply target so the next send is a top-level comment rather than a reply.
     */
    public void onCommentButtonClick() {
        if (isPrivate) {
            return;
        }

        mInputTextView.setHint(getResources().getString(R.string.moment_comment_input_hint_text), false);
        mInputTextView.setReplyTarget(null, null);
        mInputTextView.showKeyboard();
    }

    /**
     * Presenter callback; obj must be a MomentMineDetail when isMine is true and a
     * MomentOtherDetail otherwise. Lists are appended to, not replaced, so each call adds to what
     * is already there. All bind methods run again afterwards, with bindMediaView last.
     */
    public void showMomentDetail(Object obj) {
        hideLoading();
        if (isMine) {

            MomentMineDetail mineDetail = (MomentMineDetail) obj;
            this.mineDetail = mineDetail;

            status = mineDetail.status;
            this.isPrivate = mineDetail.privacy;
            this.extra = mineDetail.extra;
            this.momentType = mineDetail.type;
            this.mood = mineDetail.mood;

            this.friends = mineDetail.friends;
            // Mentioned ids are filtered like likes and comments; friends must be present in the
            // owner's detail for this line to work.
            List<String> notifiedIds = filterNotified(friends.notified);
            if (notifiedIds != null && notifiedIds.size() > 0) {
                this.notifiedIds.addAll(notifiedIds);
            }
            if (mineDetail.likes != null && mineDetail.likes.size() != 0) {
                likes.addAll(filterLikes(mineDetail.likes));
            }
            if (mineDetail.comments != null && mineDetail.comments.size() != 0) {
                comments.addAll(filterComments(mineDetail.comments));
            }
            this.location = mineDetail.location;

            this.visibility = mineDetail.visibility;

            bindContent(mineDetail.content);
            bindCreatedTime(mineDetail.created);

            if (isPrivate) {
                likeButton.setVisibility(View.GONE);
                findViewById(R.id.moment_detail_comment_button).setVisibility(View.GONE);
                likeCountText.setVisibility(View.GONE);
                commentCountText.setVisibility(View.GONE);
                mInputTextView.setVisibility(View.GONE);
            }

        } else {
            MomentOtherDetail otherDetail = (MomentOtherDetail) obj;
            this.otherDetail = otherDetail;
            this.extra = otherDetail.extra;
            this.mentionedMe = otherDetail.mentionedMe;
            this.momentType = otherDetail.type;
            this.mood = otherDetail.mood;

            if (otherDetail.likes != null && otherDetail.likes.size() != 0) {
                likes.addAll(filterLikes(this.otherDetail.likes));
            }
            if (otherDetail.comments != null && otherDetail.comments.size() != 0) {
                comments.addAll(filterComments(this.otherDetail.comments));
            }
            this.location = otherDetail.location;

            bindContent(otherDetail.content);
            bindCreatedTime(otherDetail.created);

            // The server's friend flag overrides the local contact check and hides all interaction
            // for non-friends.
            if (!otherDetail.isFriend) {
                this.isFriend = false;
                likeButton.setVisibility(View.GONE);
                findViewById(R.id.moment_detail_comment_button).setVisibility(View.GONE);
                likeCountText.setVisibility(View.GONE);
                commentCountText.setVisibility(View.GONE);
                mInputTextView.setVisibility(View.GONE);
            }
        }
        bindActionVisibility();
        bindNotifiedFriends();
        bindLikes();
        bindComments();
        bindUserInfo();
        bindLocation();
        bindMediaView();

    }

    /**
     * The content view is only ever made visible here, never hidden, so empty content keeps
     * whatever visibility the layout gives it. A long press offers to copy the text.
     */
    private void bindContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            mMomentContentText.setVisibility(View.VISIBLE);
        }
        mMomentContentText.setText(content);
        mMomentContentText.setOnLongClickListener(v -> {
            TextCopyHelper.showCopyMenu(activity, mMomentContentText, getResources().getString(R.string.base_copied));
            return true;
        });
    }

    /**
     * After the presenter deletes the comment it is expected to call onCommentRemoved with the
     * same id.
     */
    private void showDeleteCommentDialog(String commentId) {
        new ConfirmDialog(activity).withCancel().setWarnItem(R.string.base_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteComment(momentId, commentId);
            }
        }).show();
    }

    /**
     * Hides the comment section and sets the count to 0 once the last comment is gone; otherwise
     * shows the remaining count.
     */
    public void onCommentRemoved(String commentId) {
        commentAdapter.removeComment(commentId);
        if (commentAdapter.getData().size() == 0) {
            findViewById(R.id.moment_detail_comment_count_layout).setVisibility(View.GONE);
            commentCountText.setText("0");
        } else {
            commentCountText.setText("" + commentAdapter.getData().size());
        }
    }

    public int getLikeCount() {
        return likes.size();
    }

    /**
     * Taps inside the ClickThrottle window or on a private moment are ignored. The animation picks
     * its direction from liked as it is now, and the server only hears about the change in
     * onPause.
     */
    public void onLikeClick() {
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        if (isPrivate) {
            return;
        }

        likeChanged = true;

        if (liked) {
            playUnlikeAnimation();
        } else {
            playLikeAnimation();
        }
    }

    /**
     * Used in initView until the detail arrives; hideLoading shows the input bar again, and later
     * bind steps may hide it for non-friends, private or status 4 moments.
     */
    public void showLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mInputTextView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        mLoadingLayout.setVisibility(View.GONE);
        mInputTextView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.VISIBLE);
    }

    private List<User> getUsers() {
        return DatabaseManager.getUserDao().findAllUsers();
    }

    private List<Contact> getContacts() {
        return DatabaseManager.getContactDao().loadAllContacts();
    }

    private Contact getContact(String userId) {
        return DatabaseManager.getContactDao().findContactById(userId);
    }

    private User getUser(String userId) {
        return DatabaseManager.getUserDao().findUser(userId);
    }

    /**
     * Builds a set, as map keys, of ids whose likes, comments and mentions may be shown. The
     * current user is always in it. In secret mode 0 contacts of type 2 are left out; in any other
     * mode every contact is added.
     */
    private HashMap<String, Boolean> buildVisibleIds() {
        List<Contact> contacts = getContacts();
        HashMap<String, Boolean> visibleIds = new HashMap<>();
        visibleIds.put(AppPreferences.getInstance().getNowUserId(), true);
        if (secretMode == 0) {
            for (Contact c : contacts) {
                if (c.getType() != 2) {
                    visibleIds.put(c.getUserId(), true);
                }
            }
        } else {
            for (Contact c : contacts) {
                visibleIds.put(c.getUserId(), true);
            }
        }
        return visibleIds;
    }

    /**
     * Set, as map keys, of every user id in the local user table, used by the filters when the
     * viewer owns the moment.
     */
    private HashMap<String, Boolean> buildUserIds() {
        List<User> userList = getUsers();
        HashMap<String, Boolean> userIds = new HashMap<>();
        for (User u : userList) {
            userIds.put(u.getUserId(), true);
        }
        return userIds;
    }

    /**
     * Keeps a comment when its author is visible and either it is not a reply or the replied-to
     * user is visible. When the viewer owns the moment, it also keeps comments whose author or
     * replied-to user is a known local user who is not a cached secret contact. Example: a reply
     * from a visible contact to a known non-secret user is kept only on the viewer's own moment. A
     * null list gives an empty list.
     */
    private List<MomentComment> filterComments(List<MomentComment> comments) {
        List<MomentComment> filteredComments = new ArrayList<>();
        if (comments == null) {
            return filteredComments;
        }
        HashMap<String, Boolean> visibleIds = buildVisibleIds();
        HashMap<String, Boolean> userIds = buildUserIds();
        SecretModeHelper.loadSecretContactIds();
        for (MomentComment comment : comments) {
            if (visibleIds.containsKey(comment.getUserId())) {
                if (!TextUtils.isEmpty(comment.getReplyUserId())) {
                    if (visibleIds.containsKey(comment.getReplyUserId())) {
                        filteredComments.add(comment);
                    } else if (isMine && userIds.containsKey(comment.getReplyUserId())
                            && !SecretModeHelper.isSecretContactCached(comment.getReplyUserId())) {
                        filteredComments.add(comment);
                    }
                } else {
                    filteredComments.add(comment);
                }
            } else if (isMine) {
                if (userIds.containsKey(comment.getUserId())) {
                    if (!SecretModeHelper.isSecretContactCached(comment.getUserId())) {
                        filteredComments.add(comment);
                    }
                }
            }
        }
        return filteredComments;
    }

    /**
     * Keeps likes from visible ids; on the viewer's own moment it also keeps likes from known
     * local users who are not cached secret contacts. A null list gives an empty list.
     */
    private List<MomentLike> filterLikes(List<MomentLike> likes) {
        List<MomentLike> filteredLikes = new ArrayList<>();
        if (likes == null) {
            return filteredLikes;
        }
        HashMap<String, Boolean> visibleIds = buildVisibleIds();
        HashMap<String, Boolean> userIds = buildUserIds();
        SecretModeHelper.loadSecretContactIds();
        for (MomentLike like : likes) {
            if (visibleIds.containsKey(like.getUserId())) {
                filteredLikes.add(like);
            } else if (isMine) {
                if (userIds.containsKey(like.getUserId())) {
                    if (!SecretModeHelper.isSecretContactCached(like.getUserId())) {
                        filteredLikes.add(like);
                    }
                }
            }
        }
        return filteredLikes;
    }

    /**
     * Same rule as filterLikes, applied to plain user ids; a null array gives an empty list.
     */
    private List<String> filterNotified(String[] notifiedIds) {
        List<String> filteredNotifiedIds = new ArrayList<>();
        if (notifiedIds == null) {
            return filteredNotifiedIds;
        }
        HashMap<String, Boolean> visibleIds = buildVisibleIds();
        HashMap<String, Boolean> userIds = buildUserIds();
        SecretModeHelper.loadSecretContactIds();
        for (String id : notifiedIds) {
            if (visibleIds.containsKey(id)) {
                filteredNotifiedIds.add(id);
            } else if (isMine) {
                if (userIds.containsKey(id)) {
                    if (!SecretModeHelper.isSecretContactCached(id)) {
                        filteredNotifiedIds.add(id);
                    }
                }
            }
        }
        return filteredNotifiedIds;
    }

    /**
     * A press that starts outside the input bar closes its open panels before the event goes on to
     * normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isTouchInsideViews(ev, mInputTextView)) {
                mInputTextView.closeInputPanels();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.moment_activity_moment_detail;
    }

    @Override
    public View[] getFilterViews() {
        return new View[]{mInputTextView.getSendButton()};
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this page from a context that is not an activity.
     */
    public static void start(Context context, boolean isMine, String userId, String momentId) {
        Intent intent = new Intent(context, MomentDetailActivity.class);
        intent.putExtra(MOMENT_ID_EXTRA, momentId);
        intent.putExtra(MINE_DETAIL_EXTRA, isMine);
        intent.putExtra(USER_ID_EXTRA, userId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Does nothing without views or when mood is 0. Each call sets moodActive and starts a new
     * thread: the first call posts the gif for two loops right away, and later calls sleep five
     * seconds first and then post one loop. The real view work is posted to the main thread and
     * skipped once moodActive is false.
     */
    private void playMood() {
        if (mMoodView == null || mCircleImageView == null) {
            return;
        }
        if (mood == 0) {
            return;
        }
        moodActive.set(true);
        new Thread(() -> {
            if (!moodPlayed) {
                moodPlayed = true;
                mCircleImageView.post(() -> {
                    if (moodActive.get()) {
                        mMoodView.setVisibility(View.VISIBLE);
                        mCircleImageView.setVisibility(View.INVISIBLE);
                        showMoodGif(2);
                    }
                });

            } else {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (mCircleImageView == null) {
                    return;
                }

                mCircleImageView.post(() -> {
                    if (moodActive.get()) {
                        mMoodView.setVisibility(View.VISIBLE);
                        mCircleImageView.setVisibility(View.INVISIBLE);
                        showMoodGif(1);
                    }
                });

            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // Stops the mood loop before the views go away, since posted callbacks and the next
        // playMood check this flag.
        moodActive.set(false);
        super.onDestroy();
    }

    /**
     * Builds the comment request body with the moment id, owner id and text; reply_user_id is
     * added only when the comment replies to someone.
     */
    private String buildCommentJson(String comment, String replyUserId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("moment_id", momentId);
        jsonObject.addProperty("moment_owner", userId);
        jsonObject.addProperty("content", comment);

        if (replyUserId != null) {
            jsonObject.addProperty("reply_user_id", replyUserId);
        }

        String json = jsonObject.toString();
        Log.e("error", json);
        return json;
    }

    /**
     * The like change goes to the server only here, with the final liked value, so several taps on
     * the page lead to one request per pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (likeChanged) {
            presenter.toggleMomentLike(momentId, userId, liked);
        }
    }

    /**
     * Text over 200 characters is turned down with a toast before the whitespace check, and blank
     * text is dropped silently. The pending comment is built before the request goes out so
     * onCommentAdded can show it, then the panels close and the hint goes back to the plain
     * comment hint.
     */
    @Override
    public void onSend(String content, String atUserId, String atUserNickName) {
        if (content.length() > 200) {
            showToast(R.string.moment_comment_text_more);
            return;
        }
        if (Strings.isEmptyOrWhitespace(content)) {
            return;
        }

        buildPendingComment(atUserId, atUserNickName, content);
        presenter.submitCommentWithTempId(momentId, buildCommentJson(content, atUserId));
        mInputTextView.closeInputPanels();

        mInputTextView.setHint(getResources().getString(R.string.moment_comment_input_hint_text), false);
    }

    /**
     * Returns a new array in reverse order, for example [a, b, c] becomes [c, b, a]; a null or
     * empty array is returned as it is.
     */
    private String[] reverseArray(String[] arr) {
        if (arr == null || arr.length == 0) {
            return arr;
        }

        String[] tmp = new String[arr.length];

        for (int i = arr.length - 1; i >= 0; i--) {
            tmp[arr.length - 1 - i] = arr[i];
        }

        return tmp;
    }

    /**
     * Stores the new privacy flag, runs bindActionVisibility again and shows or hides the like and
     * comment controls and counts to match.
     */
    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
        bindActionVisibility();
        likeButton.setVisibility(this.isPrivate ? View.GONE : View.VISIBLE);
        findViewById(R.id.moment_detail_comment_button).setVisibility(this.isPrivate ? View.GONE : View.VISIBLE);
        likeCountText.setVisibility(this.isPrivate ? View.GONE : View.VISIBLE);
        commentCountText.setVisibility(this.isPrivate ? View.GONE : View.VISIBLE);
    }
}
