/*
 * Full-screen preview of a moment's images or video, set up according to a mode int in the launch
 * intent. initView calls parseIntent to read the extras for that mode and, for detail-backed
 * modes, asks the presenter to load the moment. It then builds the toolbar, adds an image or video
 * container to the content frame and attaches a GestureHelper whose callbacks read that
 * container's state. When detail data arrives in showMomentDetail, it fills the container, counts
 * likes and comments kept by the contact/friend filters, and redraws the bars. Like taps change
 * only local state, which onPause then reports through the presenter.
 */
package com.syralia.moment.mvp.ui.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.util.GestureHelper;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.StatusBarUtil;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.util.TimeFormatter;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.comp.base.bean.media.Image;
import com.syralia.comp.base.bean.media.ImageExt;
import com.syralia.comp.base.bean.media.VideoExt;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.MineMoment;
import com.syralia.database.bean.MomentComment;
import com.syralia.database.bean.MomentLike;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.moment.R;
import com.syralia.moment.R2;
import com.syralia.moment.animation.SlideAnimations;
import com.syralia.moment.bean.momentdetail.MomentMineDetail;
import com.syralia.moment.bean.momentdetail.MomentOtherDetail;
import com.syralia.moment.presenter.MomentPreviewPresenter;
import com.syralia.moment.mvp.ui.view.MomentPreviewImageContainer;
import com.syralia.moment.mvp.ui.view.MomentPreviewVideoContainer;
import com.syralia.moment.utils.DateUtils;
import com.syralia.router.navigation.RouteNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MomentPreviewActivity extends BaseActivity<MomentPreviewPresenter> {
    /**
     * Intent extra keys shared by the static launchers and parseIntent; the stored strings differ
     * from the constant names, so callers must use the constants rather than literal keys.
     */
    public static final String USER_ID_EXTRA = "USER_Id_EXTRA";
    public static final String MINE_TIMELINE_EXTRA = "IS_MINE_TIME_LINE_EXTRA";
    public static final String MINE_MOMENT_EXTRA = "MOMENT_MINE_MOMENT_EXTRA";
    public static final String MINE_MOMENT_EXTRA_DATA = "MOMENT_MINE_MOMENT_EXTRA_EXTRA";
    public static final String MINE_MOMENT_ID_EXTRA = "MOMENT_MINE_MOMENT_ID_EXTRA";
    public static final String MINE_MOMENT_TYPE_EXTRA = "MOMENT_MINE_MOMENT_TYPE";
    public static final String PREVIEW_POSITION_EXTRA = "MOMENT_PREVIEW_POSITION";
    public static final String PREVIEW_MODE_EXTRA = "MOMENT_PREVIEW_MODE_EXTRA";

    /**
     * Mode for startFromMine: a full MineMoment arrives in the intent, and the detail is also
     * loaded through the presenter.
     */
    public static final int MODE_MOMENT = 1;

    /**
     * Mode for startImagePreview: media comes from a MomentExtra parcel with a start position, no
     * detail is loaded, and the toolbar and like/comment area are hidden.
     */
    public static final int MODE_IMAGES = 2;

    /**
     * Mode for startSharedImagePreview: parsed like MODE_IMAGES, but the back and menu buttons are
     * hidden, long press is ignored and a second page counter is shown.
     */
    public static final int MODE_DETAIL_READONLY = 4;

    /**
     * parseIntent treats any mode value other than 1, 2 and 4, including this one, as a load by
     * moment id. showMomentDetail then builds mineMoment from the loaded detail.
     */
    public static final int MODE_SHARED = 3;
    /**
     * Same value as the literal 33 that clickComment passes, so onActivityResult recognises the
     * comment screen's result.
     */
    public static final int COMMENT_REQUEST_CODE = 33;

    @BindView(R2.id.parent_container_rl)
    RelativeLayout parentContainerRl;
    @BindView(R2.id.moment_preview_fragment_content)
    FrameLayout mMomentPreviewFragmentContent;
    /**
     * Created in initPreviewHelper and handed to whichever preview container exists.
     */
    private GestureHelper swipeHelper;
    /**
     * The two toolbar flags are updated only in the animation listeners of toggleToolbar;
     * isToolbarAnimating makes taps during a slide return early.
     */
    private boolean isToolbarHidden = false;
    private boolean isToolbarAnimating = false;
    private String momentId;
    private String userId;
    private String mediaPath;
    /**
     * Used only outside MODE_MOMENT: 2 selects the image container and any other value selects
     * video, with 3 as the intent default.
     */
    private int momentType;
    private VideoExt video;
    private ArrayList<ImageExt> images;
    @BindView(R2.id.moment_preview_down_bar)
    View mDownBar;
    @BindView(R2.id.moment_preview_like_iv)
    ImageView mLikeButton;
    @BindView(R2.id.moment_preview_like_count_tv)
    TextView mLikeCountText;
    @BindView(R2.id.moment_preview_comments_count_tv)
    TextView mCommentsCountText;
    @BindView(R2.id.moment_preview_all_down_bar)
    View mAllDownBar;
    @BindView(R2.id.moment_preview_state_iv)
    ImageView mStateIcon;

    /**
     * Both counts are sizes of the filtered lists from showMomentDetail, adjusted locally
     * afterwards by clickLike and onActivityResult.
     */
    private int likeCount;
    private int commentCount;
    private boolean isMineTimeline;
    /**
     * Only one of the two details is assigned, depending on isMineTimeline; the menu checks
     * mineDetail for non-null before offering privacy and delete.
     */
    private MomentMineDetail mineDetail;
    private MomentOtherDetail otherDetail;
    /**
     * Taken from otherDetail. Together with isMineTimeline it decides whether the like/comment
     * area is shown and whether the bottom bar slides with the toolbar.
     */
    private boolean isFriend = false;

    private FrameLayout previewContainer;
    /**
     * Index of the first image to show in the image-list modes; defaults to 0.
     */
    private int previewPosition;
    private String mediaMimeType;
    private String mediaUrl;


    /**
     * Last index passed to showImageIndex. The menu, share and edit actions use it to pick the
     * image file and URL.
     */
    private int currentImageIndex;
    public int previewMode;

    /**
     * Set by filterLikes when the current user's id appears among the likes, and flipped by
     * clickLike.
     */
    private boolean isLiked = false;
    /**
     * Set on the first like tap and never cleared, so every later onPause reports the current like
     * state again.
     */
    private boolean likeChanged = false;
    /**
     * Read from SecretModeHelper in parseIntent; a value of 0 makes getContactUserIds skip
     * contacts whose type is 2.
     */
    private int userRole;
    /**
     * In MODE_MOMENT this comes from the intent; in the id-loaded mode showMomentDetail builds it.
     * It stays null in the image-list modes, so the menu, comment and like-report paths check for
     * null.
     */
    private MineMoment mineMoment;
    /**
     * Set from visibility 3 in the intent or from the detail's privacy flag. It selects the lock
     * icon in updateViews and the open-versus-privacy label in the menu.
     */
    private boolean isPublic;
    @BindView(R2.id.toolbar)
    View mToolbar;
    /**
     * A value of 4 shows the ban icon, hides like/comment, and removes the privacy, share and save
     * menu entries on the own timeline. It also removes the edit entry.
     */
    private int momentStatus;
    /**
     * createPreviewContainer assigns exactly one of these two fields, so the code checks one field
     * for null to tell image from video.
     */
    private MomentPreviewVideoContainer videoContainer;
    private MomentPreviewImageContainer imageContainer;

    /**
     * 过滤评论
     */
    private List<MomentComment> filterComments(List<MomentComment> comments) {
        // A comment is kept when its author is a contact and it either replies to no one or
        // replies to a contact. On the own timeline it is also kept when the reply target, or the
        // author if not a contact, is a friend outside secret mode. Example: a comment from
        // contact A replying to friend B is kept only on the own timeline and only if B is not a
        // cached secret contact. Null input gives an empty list.
        List<MomentComment> filterComments = new ArrayList<>();
        if (null == comments) return filterComments;
        HashMap<String, Boolean> contactUserIds = getContactUserIds();
        HashMap<String, Boolean> friendUserIds = getFriendUserIds();

        // Fills the secret-contact cache before the loop queries it through isSecretContactCached.
        SecretModeHelper.loadSecretContactIds();
        for (MomentComment comment : comments) {
            if (contactUserIds.containsKey(comment.getUserId())) {
                if (!TextUtils.isEmpty(comment.getReplyUserId()) && contactUserIds.containsKey(comment.getReplyUserId())) {
                    filterComments.add(comment);
                } else if (TextUtils.isEmpty(comment.getReplyUserId())) {
                    filterComments.add(comment);
                } else {
                    //好友圈
                    if (isMineTimeline() && !TextUtils.isEmpty(comment.getReplyUserId()) && friendUserIds.containsKey(comment.getReplyUserId())) {
                        //仅仅当不是设置为保密联系人时, 才显示
                        if (!SecretModeHelper.isSecretContactCached(comment.getReplyUserId())) {
                            filterComments.add(comment);
                        }
                    }
                }
            } else {
                //好友圈(评论人是好友)
                if (isMineTimeline() && friendUserIds.containsKey(comment.getUserId())) {
                    if (!SecretModeHelper.isSecretContactCached(comment.getUserId())) {
                        filterComments.add(comment);
                    }
                }
            }
        }
        return filterComments;
    }

    /**
     * 过滤点赞
     */
    private List<MomentLike> filterLikes(List<MomentLike> likes) {
        List<MomentLike> filterLikes = new ArrayList<>();
        if (null == likes) {
            return filterLikes;
        }
        // A like is kept when its author is a contact; otherwise it is kept only on the own
        // timeline and only if the author is a friend not cached as secret.
        HashMap<String, Boolean> contactUserIds = getContactUserIds();
        HashMap<String, Boolean> friendUserIds = getFriendUserIds();

        SecretModeHelper.loadSecretContactIds();
        for (MomentLike like : likes) {
            if (contactUserIds.containsKey(like.getUserId())) {
                filterLikes.add(like);
            } else {
                //好友圈
                if (isMineTimeline() && friendUserIds.containsKey(like.getUserId())) {
                    //仅仅当不是设置为保密联系人时, 才显示
                    if (!SecretModeHelper.isSecretContactCached(like.getUserId())) {
                        filterLikes.add(like);
                    }
                }
            }

            // This check runs for every like, whether or not it was kept. A like by the current
            // user marks isLiked and relabels the like button, so the count and icon drawn later
            // in updateCounts match.
            if (like.getUserId().equals(AppPreferences.getInstance().getNowUserId())) {
                isLiked = true;
                ((TextView) findViewById(R.id.moment_preview_like_text)).setText(R.string.base_cancel);
            }
        }
        return filterLikes;
    }

    /**
     * Builds a set of user ids, stored as keys with true values, that always contains the current
     * user. It adds every stored contact, except those of type 2 when userRole is 0.
     */
    private HashMap<String, Boolean> getContactUserIds() {
        List<Contact> contacts = getContacts();
        HashMap<String, Boolean> contactUserIds = new HashMap<>();
        String nowUserId = AppPreferences.getInstance().getNowUserId();
        contactUserIds.put(nowUserId, true);

        if (userRole == 0) {
            for (Contact contact : contacts) {
                if (contact.getType() != 2) {
                    contactUserIds.put(contact.getUserId(), true);
                }
            }
        } else {
            for (Contact contact : contacts) {
                contactUserIds.put(contact.getUserId(), true);
            }
        }

        return contactUserIds;
    }

    /**
     * Set of ids for every user in the database; filterLikes and filterComments consult it only on
     * the own timeline.
     */
    private HashMap<String, Boolean> getFriendUserIds() {
        List<User> contacts = getUsers();
        HashMap<String, Boolean> contactUserIds = new HashMap<>();
        for (User user : contacts) {
            contactUserIds.put(user.getUserId(), true);
        }
        return contactUserIds;
    }

    private List<Contact> getContacts() {
        return DatabaseManager.getContactDao().loadAllContacts();
    }

    private List<User> getUsers() {
        return DatabaseManager.getHelp().findAllUsers();
    }


    /**
     * In MODE_MOMENT a video container starts without a video, which showMomentDetail supplies
     * later through setMomentVideo. The image-list modes pass their parsed video or images and
     * start position directly. The id-loaded mode creates an empty container of the right kind and
     * fills it from the detail.
     */
    private FrameLayout createPreviewContainer() {
        if (previewMode == MODE_MOMENT) {
            previewContainer = mineMoment.getType() == 2 ? MomentPreviewImageContainer.create(this) : MomentPreviewVideoContainer.newInstance(this, null);

            if (mineMoment.getType() == 2) {
                ((MomentPreviewImageContainer)previewContainer).setCacheImages(images,momentStatus);
            }
        } else if (previewMode == MODE_IMAGES || previewMode == MODE_DETAIL_READONLY) {
            previewContainer = momentType == 2 ? MomentPreviewImageContainer.create(this) : MomentPreviewVideoContainer.newInstance(this, video);
            if (momentType == 2) {
                ((MomentPreviewImageContainer)previewContainer).setCacheImages(images,momentStatus);
                ((MomentPreviewImageContainer)previewContainer).setPreviewPosition(previewPosition);
            }
        } else {
            previewContainer = momentType == 2 ? MomentPreviewImageContainer.create(this) : MomentPreviewVideoContainer.newInstance(this, null);
        }

        // Stores the same object under its concrete type so later code can test which kind exists.
        if (previewContainer instanceof MomentPreviewVideoContainer) {
            videoContainer = (MomentPreviewVideoContainer) previewContainer;
        } else {
            imageContainer = (MomentPreviewImageContainer) previewContainer;
        }

        return previewContainer;
    }

    /**
     * The menu is built from label strings and the click handler matches the chosen label against
     * the same strings, so an entry's label decides its action. Entries that need a media file are
     * left out when the current container has no file.
     */
    private void showMomentMenu() {
        if (null == mineMoment) return;
        ArrayList<String> menu = new ArrayList<>();
        String picDelete = getString(R.string.moment_menu_set_privacy_pic);
        String videoDelete = getString(R.string.moment_menu_set_privacy_video);
        String picOpen = getString(R.string.moment_menu_set_open_pic);
        String videoOpen = getString(R.string.moment_menu_set_open_video);
        // Reused for two entries: first the privacy toggle, then, from the save step on, the
        // save/watermark label.
        String saveString = "";
        String delete = getString(R.string.moment_menu_set_shard);
        String savePhoto = getString(R.string.moment_menu_set_save_pic);
        String saveVideo = getString(R.string.moment_menu_set_save_video);
        String edit = ResourceUtils.getString(this, R.string.album_edit);
        if (mineMoment.getType() == 2) {
            saveString = isPublic ? picOpen : picDelete;
        } else if (mineMoment.getType() == 3) {
            saveString = isPublic ? videoOpen : videoDelete;
        }

        // The privacy toggle is offered only on the own timeline, after mineDetail has loaded and
        // while the status is not 4.
        if (!isMineTimeline() || null == mineDetail || 4 == momentStatus) {
            saveString = "";
        }

        if (!TextUtils.isEmpty(saveString)) {
            menu.add(saveString);
        }

        // The entry labelled by delete leads to the recent-friend picker in the click handler
        // below, so it needs a local file for the current video or image.
        String deleteItem = delete;
        if (isMineTimeline() && 4 == momentStatus)
            deleteItem = "";
        if (null != videoContainer && videoContainer.getFile() == null) deleteItem = "";
        if (null != imageContainer && imageContainer.getImageFile(currentImageIndex) == null)
            deleteItem = "";
        if (!TextUtils.isEmpty(deleteItem)) {
            menu.add(deleteItem);
        }

        if (mineMoment.getType() == 2) {
            saveString = savePhoto;
        } else if (mineMoment.getType() == 3) {
            saveString = saveVideo;
        } else {
            saveString = "";
        }
        if (isMineTimeline() && 4 == momentStatus) saveString = "";
        if (null != videoContainer && videoContainer.getFile() == null) saveString = "";
        if (null != imageContainer && imageContainer.getImageFile(currentImageIndex) == null)
            saveString = "";
        if (!TextUtils.isEmpty(saveString)) {
            menu.add(saveString);
        }
        // Editing applies only to images and needs the current image's file.
        if (4 != momentStatus) {
            if (null != imageContainer && imageContainer.getImageFile(currentImageIndex) != null) {
                menu.add(edit);
            }
        }

        // Each branch compares the tapped text with the labels captured above.
        ConfirmDialog menuDialog = new ConfirmDialog(mActivity).setItems(menu.toArray(new String[0])).setOnItemClickListener(item -> {
            if (picOpen.equals(item) || videoOpen.equals(item)) {
                // The open labels pass false to updatePrivacy and the privacy labels pass true.
                presenter.updatePrivacy(mineMoment.getMomentId(), false);
            } else if (picDelete.equals(item) || videoDelete.equals(item)) {
                presenter.updatePrivacy(mineMoment.getMomentId(), true);
            } else if (delete.equals(item)) {
                // Both container checks run, but only one container exists, so exactly one branch
                // fires. The video path always uses video/mp4, while the image MIME type comes
                // from the file path.
                if (null != videoContainer) {
                    mediaPath = videoContainer.getFile().getPath();
                    mediaMimeType = "video/mp4";
                    mediaUrl = video.getUrl();

                    openMediaPreview(new File(mediaPath), mediaUrl, true);
                } if (null != imageContainer) {
                    mediaPath = imageContainer.getImageFile(currentImageIndex).getPath();
                    mediaMimeType = ImageUtil.getImageMimeType(mediaPath);
                    mediaUrl = images.get(currentImageIndex).getUrl();
                    openMediaPreview(new File(mediaPath), mediaUrl, false);
                }
            } else if (savePhoto.equals(item) || saveVideo.equals(item)) {
                // Save entries go to shareVideo or shareImage, which route the media URL to
                // addWaterMark.
                if (null != videoContainer) {
                    shareVideo();
                } if (null != imageContainer) {
                    shareImage();
                }
            } else if (edit.equals(item)) {
                if (imageContainer.getImageFile(currentImageIndex) == null)
                    return;
                RouteNavigator.openPhotoEditorDefault(0,  imageContainer.getImageFile(currentImageIndex).getAbsolutePath(),null);
            }
        });
        // The delete button appears only on the own timeline once mineDetail has loaded, and it
        // asks for confirmation before presenter.deleteMoment runs.
        if (isMineTimeline() && null != mineDetail) menuDialog.setDeleteButton(R.string.base_delete, view -> {
            if (isMineTimeline()) {
                new CommonDialog(mActivity).setContentRes(R.string.moment_dialog_sure_delete).setNegativeButtonText(R.string.base_cancel).setPositiveButtonTextAndListener(android.R.string.ok, view1 -> {
                    presenter.deleteMoment(mineMoment.getMomentId());
                }).show();
            } else {
                RouteNavigator.openReport(3, userId + ":" + momentId);
            }
        });
        menuDialog.show();
    }

    /**
     * userRole is read first because the like and comment filters use it later. In MODE_MOMENT,
     * updateViews fills the caption and time from the intent's moment before the detail arrives.
     */
    private void parseIntent() {
        userRole = SecretModeHelper.getSecretMode();
        // A missing mode extra falls back to MODE_MOMENT.
        previewMode = getIntent().getIntExtra(PREVIEW_MODE_EXTRA, MODE_MOMENT);
        if (previewMode == MODE_MOMENT) {
            userId = getIntent().getStringExtra(USER_ID_EXTRA);
            isMineTimeline = getIntent().getBooleanExtra(MINE_TIMELINE_EXTRA, false);
            mineMoment = getIntent().getParcelableExtra(MINE_MOMENT_EXTRA);
            momentId = mineMoment.getMomentId();
            momentStatus = mineMoment.getStatus();
            isPublic = mineMoment.getVisibility() == 3;
            // The moment stores its media as a JSON extra; type 3 reads the video and any other
            // type reads the image list.
            MomentExtra extra = JsonUtils.fromJson(mineMoment.getExtra(), MomentExtra.class);
            if (mineMoment.getType() == 3) {
                video = extra.getVideo();
            } else {
                images = (ArrayList<ImageExt>) extra.getImages();
            }
            updateViews();
            if (isMineTimeline) {
                presenter.loadMineDetail(momentId);
            } else {
                presenter.loadOtherDetail(momentId, userId);
            }
        } else if (previewMode == MODE_IMAGES) {
            // MODE_IMAGES and MODE_DETAIL_READONLY read the same extras. The media comes from the
            // parcelled MomentExtra rather than from JSON, and no detail is requested.
            momentType = getIntent().getIntExtra(MINE_MOMENT_TYPE_EXTRA, 3);

            MomentExtra extra = getIntent().getParcelableExtra(MINE_MOMENT_EXTRA_DATA);
            previewPosition = getIntent().getIntExtra(PREVIEW_POSITION_EXTRA, 0);
            if (momentType == 3) {
                video = extra.getVideo();
            } else {
                images = (ArrayList<ImageExt>) extra.getImages();
            }
        }else if (previewMode == MODE_DETAIL_READONLY) {
            momentType = getIntent().getIntExtra(MINE_MOMENT_TYPE_EXTRA, 3);

            MomentExtra extra = getIntent().getParcelableExtra(MINE_MOMENT_EXTRA_DATA);
            previewPosition = getIntent().getIntExtra(PREVIEW_POSITION_EXTRA, 0);
            if (momentType == 3) {
                video = extra.getVideo();
            } else {
                images = (ArrayList<ImageExt>) extra.getImages();
            }
        } else {

            // This mode has only an id and a timeline owner, so all media and counts arrive later
            // through showMomentDetail.
            momentType = getIntent().getIntExtra(MINE_MOMENT_TYPE_EXTRA, 3);
            momentId = getIntent().getStringExtra(MINE_MOMENT_ID_EXTRA);

            isMineTimeline = getIntent().getBooleanExtra(MINE_TIMELINE_EXTRA, false);
            userId = getIntent().getStringExtra(USER_ID_EXTRA);
            if (isMineTimeline) {
                presenter.loadMineDetail(momentId);
            } else {
                presenter.loadOtherDetail(momentId, userId);
            }
        }

    }

    /**
     * Must run after createPreviewContainer, because the callbacks and setHelper read
     * videoContainer and imageContainer.
     */
    private void initPreviewHelper() {
        this.swipeHelper = new GestureHelper(this);
        this.swipeHelper.setViews(parentContainerRl, mMomentPreviewFragmentContent);
        this.swipeHelper.setSwipeCallback(new GestureHelper.SwipeCallback() {

            @Override
            public void onSwipeReset() {
                // Start and reset hide and restore the bottom bar, but only on the own timeline in
                // the moment and id-loaded modes.
                if (!isMineTimeline()) return;
                if (previewMode == MODE_MOMENT || previewMode == MODE_SHARED) {
                    mAllDownBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSwipeStart() {
                if (!isMineTimeline()) return;
                if (previewMode == MODE_MOMENT || previewMode == MODE_SHARED) {
                    mAllDownBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean canHandleTouch() {
                // With a video container present, these checks return false at once; otherwise
                // imageContainer is non-null. The helper takes the touch while an image is dragged
                // or zoomed, and a zoomed image also locks the swipe.
                if (null != videoContainer) return false;
                if (imageContainer.isDragging()) return true;
                return imageContainer.isCurrentZoomed();
            }

            @Override
            public boolean isSwipeLocked() {
                if (null != videoContainer) return false;
                return imageContainer.isCurrentZoomed();
            }

            @Override
            public boolean isAtTop() {
                // Both checks depend on the current image's load state and return false for video.
                if (null != imageContainer)
                    return imageContainer.isCurrentLoaded();
                return false;
            }

            @Override
            public void onSwipeProgress(float c) {

            }

            @Override
            public boolean canSwipe() {
                if (null != imageContainer)
                    return imageContainer.isCurrentPhotoMissing();
                return false;
            }

            @Override
            public boolean shouldCancelLongPress(MotionEvent ev) {
                return false;
            }

            @Override
            public void onSwipeFinish(boolean progress) {

            }

        });
        // Reacts only to long clicks and ignores MODE_DETAIL_READONLY. Video shows its options,
        // and images reload the current one.
        this.swipeHelper.setOnHoldListener((v, longClick) -> {
            if (!longClick) return;
            if (previewMode == MODE_DETAIL_READONLY) return;
            if (momentType == 3 && null != videoContainer) {
                videoContainer.showMoreOptions();
            }
            if (momentType == 2 && null != imageContainer) {
                imageContainer.reloadCurrent();
            }
        });
        // Only the existing container receives the helper.
        if (null != videoContainer) {
            videoContainer.setHelper(this.swipeHelper);
        }
        if (null != imageContainer) {
            imageContainer.setHelper(this.swipeHelper);
        }
    }

    /**
     * Moment and id-loaded modes wire back and menu buttons. Read-only mode hides the toolbar and
     * like/comment area and shows the second counter. MODE_IMAGES hides them too and makes the
     * status bar transparent.
     */
    private void initToolbar() {
        StatusBarUtil.setStatusBarColorRes(this, R.color.base_main_black);
        if (previewMode == MODE_MOMENT || previewMode == MODE_SHARED) {
            findViewById(R.id.toolbar_back_ib).setOnClickListener(view -> finish());
            findViewById(R.id.toolbar_right_ib).setOnClickListener(view -> showMomentMenu());
        } else if(previewMode == MODE_DETAIL_READONLY){
            findViewById(R.id.toolbar_back_ib).setVisibility(View.INVISIBLE);
            findViewById(R.id.toolbar_right_ib).setVisibility(View.INVISIBLE);
            findViewById(R.id.moment_preview_like_comment_content_all_layout).setVisibility(View.GONE);
            findViewById(R.id.moment_preview_toolbar).setVisibility(View.GONE);
            findViewById(R.id.moment_preview_title_count2).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.moment_preview_toolbar).setVisibility(View.GONE);
            StatusBarUtil.makeStatusBarTransparent(mActivity);
            findViewById(R.id.moment_preview_like_comment_content_all_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Options bundle passed to openRecentFriend alongside the media bundle.
     */
    private Bundle buildPickerBundle() {
        Bundle picker = new Bundle();
        picker.putBoolean("hasRoom", true);
        picker.putBoolean("withSel", true);
        return picker;
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE so the system media scanner indexes the file at
     * this path.
     */
    private void scanMediaFile(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
    }

    private void shareImage() {
        // Re-parses the moment's JSON extra and routes the image at currentImageIndex, with the
        // moment type, to addWaterMark; nothing happens when the list is empty or missing.
        MomentExtra momentExtra = JsonUtils.fromJson(mineMoment.getExtra(), MomentExtra.class);
        if (null != momentExtra && null != momentExtra.getImages() && !momentExtra.getImages().isEmpty()) {
            Image image = momentExtra.getImages().get(currentImageIndex);
            if (null != image) {
                RouteNavigator.addWaterMark(0, mineMoment.getType(), image.getUrl());
            }
        }
    }

    private void shareVideo() {
        MomentExtra momentExtra = JsonUtils.fromJson(mineMoment.getExtra(), MomentExtra.class);
        if (null != momentExtra && null != momentExtra.getVideo()) {
            VideoExt video1 = momentExtra.getVideo();
            RouteNavigator.addWaterMark(0, mineMoment.getType(), video1.getUrl());
        }
    }

    /**
     * Both dates use the yyyy/MM/dd formatter. A moment created today at 09:05 shows as 09:05,
     * while any other day uses TimeFormatter's full date.
     */
    private void updateTitleTime() {
        long time = mineMoment.getCreated();
        boolean sameDay = DateUtils.formatTime(new Date().getTime(), "yyyy/MM/dd").equals(DateUtils.formatTime(time, "yyyy/MM/dd"));
        String timeStr;
        if (sameDay) {
            timeStr = DateUtils.formatTime(time, "HH:mm");
        } else {
            timeStr = TimeFormatter.formatFullDate(mActivity, time);
        }

        TextView timeText = findViewById(R.id.moment_preview_title);
        timeText.setText(timeStr);
    }

    /**
     * Type is 2 for images and 4 for video, as set in openMediaPreview.
     */
    private Bundle buildMediaBundle(String path, String url, int type) {
        Bundle media = new Bundle();
        media.putString("path", path);
        media.putString("url", url);
        media.putInt("type", type);
        return media;
    }

    /**
     * Opens MODE_MOMENT with the full moment parcelled in the intent.
     */
    public static void startFromMine(Activity context, boolean isMineTimeLine, String userId, MineMoment mineMoment, Bundle extra) {
        Intent intent = new Intent(context, MomentPreviewActivity.class);
        intent.putExtra(MINE_TIMELINE_EXTRA, isMineTimeLine);
        intent.putExtra(USER_ID_EXTRA, userId);
        intent.putExtra(MINE_MOMENT_EXTRA, mineMoment);
        intent.putExtra(PREVIEW_MODE_EXTRA, MODE_MOMENT);
        context.startActivity(intent);
    }

    /**
     * The type argument becomes momentType: 2 previews images and any other value previews the
     * extra's video.
     */
    public static void startImagePreview(Context context, int moment_type_image, MomentExtra extra, int position) {
        Intent intent = new Intent(context, MomentPreviewActivity.class);
        intent.putExtra(PREVIEW_MODE_EXTRA, MODE_IMAGES);
        intent.putExtra(MINE_MOMENT_EXTRA_DATA, extra);
        intent.putExtra(MINE_MOMENT_TYPE_EXTRA, moment_type_image);
        intent.putExtra(PREVIEW_POSITION_EXTRA, position);
        context.startActivity(intent);
    }

    /**
     * Same extras as startImagePreview, but opens MODE_DETAIL_READONLY.
     */
    public static void startSharedImagePreview(Context context, int moment_type_image, MomentExtra extra, int position) {
        Intent intent = new Intent(context, MomentPreviewActivity.class);
        intent.putExtra(PREVIEW_MODE_EXTRA, MODE_DETAIL_READONLY);
        intent.putExtra(MINE_MOMENT_EXTRA_DATA, extra);
        intent.putExtra(MINE_MOMENT_TYPE_EXTRA, moment_type_image);
        intent.putExtra(PREVIEW_POSITION_EXTRA, position);
        context.startActivity(intent);
    }

    /**
     * The highlighted like icon shows only when the count is non-zero and the user has liked. Zero
     * counts hide their text, so a count of 0 shows the white icon alone, while 3 liked shows the
     * highlighted icon and 3.
     */
    private void updateCounts() {
        if (likeCount == 0) {
            ((ImageView) findViewById(R.id.moment_preview_like_count_iv)).setImageResource(R.drawable.moment_ic_like_white);
            mLikeCountText.setVisibility(View.GONE);
        } else {
            ((ImageView) findViewById(R.id.moment_preview_like_count_iv)).setImageResource(isLiked ?  R.drawable.ic_onlookers_details_page_popular_like : R.drawable.moment_ic_like_white);
            mLikeCountText.setVisibility(View.VISIBLE);
            mLikeCountText.setText(likeCount + "");
        }
        if (commentCount == 0) {
            mCommentsCountText.setVisibility(View.GONE);
        } else {
            mCommentsCountText.setVisibility(View.VISIBLE);
            mCommentsCountText.setText(commentCount + "");
        }
    }

    /**
     * Requires mineMoment to be set, since it reads the content and the creation time.
     */
    private void updateViews() {
        if (isMineTimeline()) {

            // On the own timeline, a moment that isPublic shows the lock icon and status 4 shows
            // the ban icon. Either state hides the like and comment buttons.
            if (isPublic || 4 == momentStatus) {
                mStateIcon.setImageResource(isPublic ? R.drawable.moment_ic_time_line_lock : R.drawable.moment_ic_ban);
                mStateIcon.setVisibility(View.VISIBLE);
                findViewById(R.id.moment_preview_like_layout).setVisibility(View.GONE);
                findViewById(R.id.moment_preview_comment_layout).setVisibility(View.GONE);
            } else {
                mStateIcon.setVisibility(View.GONE);
                findViewById(R.id.moment_preview_like_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.moment_preview_comment_layout).setVisibility(View.VISIBLE);
            }
        }

        String content = mineMoment.getContent();
        if (TextUtils.isEmpty(content)) {
            findViewById(R.id.moment_preview_content).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.moment_preview_content)).setText(content);
        }

        updateTitleTime();

        // Friends and the owner see the like/comment area; others do not.
        if (isFriend || isMineTimeline()) {
            findViewById(R.id.moment_preview_like_comment_all_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.moment_preview_like_comment_all_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageName() {
        return MomentPreviewActivity.class.getSimpleName();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Keeps the screen on during preview. The order below matters: the presenter must exist
        // before parseIntent calls it, and parseIntent sets the mode and media that the toolbar
        // and container need. The container must exist before the gesture helper attaches to it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        presenter = new MomentPreviewPresenter(this);
        // Setting a listener, even null, makes the bars clickable in Android, so taps on them are
        // consumed instead of reaching the preview beneath.
        mToolbar.setOnClickListener(null);
        mAllDownBar.setOnClickListener(null);
        parseIntent();
        initToolbar();
        mMomentPreviewFragmentContent.addView(createPreviewContainer());
        initPreviewHelper();

    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }


    public String getTimelineUserId() {
        return userId;
    }

    public boolean isMineTimeline() {
        return isMineTimeline;
    }

    @Override
    public int getLayoutId() {
        return R.layout.moment_activity_preview;
    }

    @OnClick(R2.id.moment_preview_comment_layout)
    public void clickComment() {
        if (null == mineMoment) return;
        // Passes 33, which equals COMMENT_REQUEST_CODE, so a successful comment increments the
        // count in onActivityResult.
        MomentCommentActivity.start(mActivity, mineMoment.getMomentId(), getTimelineUserId(), 33);
    }

    @OnClick(R2.id.moment_preview_detail_Layout)
    public void clickDetailMoment() {
        // Finishing replaces the preview with the detail screen instead of leaving it underneath.
        MomentDetailActivity.start(mActivity, isMineTimeline, userId, momentId);
        finish();
    }

    @OnClick(R2.id.moment_preview_like_layout)
    public void clickLike() {
        // Only local state changes here; onPause sends the final state. Example: liked with count
        // 3, a tap gives count 2, the like label and isLiked false.
        likeChanged = true;
        if (isLiked) {
            likeCount--;
            ((TextView)findViewById(R.id.moment_preview_like_text)).setText(R.string.moment_preview_like);
        } else {
            likeCount++;
            ((TextView)findViewById(R.id.moment_preview_like_text)).setText(R.string.base_cancel);
        }
        isLiked = !isLiked;
        updateCounts();
    }

    public void setPublic(boolean aPublic) {
        // Stores the new flag and redraws the state icon and the like/comment visibility.
        isPublic = aPublic;
        updateViews();
    }

    /**
     * The data type must match isMineTimeline: MomentMineDetail for the own timeline,
     * MomentOtherDetail otherwise. Type 2 fills the image container; any other type casts
     * previewContainer to the video container, so the container created earlier must match the
     * detail's type.
     */
    public void showMomentDetail(Object data) {
        if (isMineTimeline()) {
            mineDetail = (MomentMineDetail) data;
            isPublic = mineDetail.privacy;
            momentStatus = mineDetail.status;
            if (mineDetail.type == 2) {
                images = (ArrayList<ImageExt>) mineDetail.extra.getImages();
            } else {
                video = mineDetail.extra.getVideo();
                ((MomentPreviewVideoContainer) previewContainer).setMomentVideo(video);
            }
            if (mineDetail.type == 2) {
                imageContainer.setMomentImages(images,momentStatus);
                // With more than one image, the 1/n counter is shown for the first image.
                if (images.size() > 1)
                    showImageIndex(0);
            }

            // filterLikes also sets isLiked, which updateCounts reads at the end of this method.
            likeCount = filterLikes(mineDetail.likes).size();
            commentCount = filterComments(mineDetail.comments).size();
            // The id-loaded mode has no moment from the intent, so one is built from the detail
            // for updateViews, the menu and the share helpers.
            if (previewMode == MODE_SHARED) {
                mineMoment = new MineMoment();
                mineMoment.setType(mineDetail.type);
                mineMoment.setVisibility(mineDetail.visibility);
                mineMoment.setContent(mineDetail.content);
                mineMoment.setCreated(mineDetail.created);
                mineMoment.setMomentId(mineDetail.id);
                mineMoment.setExtra(JsonUtils.toJson(mineDetail.extra));
            }
            updateViews();
        } else {
            // This branch leaves momentStatus and visibility at their earlier values, so only the
            // own-timeline branch changes those states.
            otherDetail = (MomentOtherDetail) data;
            isFriend = otherDetail.isFriend;
            if (otherDetail.type == 2) {
                images = (ArrayList<ImageExt>) otherDetail.extra.getImages();
            } else {
                video = otherDetail.extra.getVideo();
                ((MomentPreviewVideoContainer) previewContainer).setMomentVideo(video);
            }
            if (otherDetail.type == 2) {
                imageContainer.setMomentImages(images,momentStatus);
                if (images.size() > 1)
                    showImageIndex(0);
            }
            likeCount = filterLikes(otherDetail.likes).size();
            commentCount = filterComments(otherDetail.comments).size();
            if (previewMode == MODE_SHARED) {
                mineMoment = new MineMoment();
                mineMoment.setType(otherDetail.type);
                mineMoment.setContent(otherDetail.content);
                mineMoment.setCreated(otherDetail.created);
                mineMoment.setMomentId(otherDetail.id);
                mineMoment.setExtra(JsonUtils.toJson(otherDetail.extra));
            }

            updateViews();
        }
        updateCounts();
    }

    /**
     * Shows a one-based counter: index 2 of 5 images displays 3/5. Read-only mode mirrors it in
     * the second counter and hides that counter for a single image.
     */
    public void showImageIndex(int index) {
        currentImageIndex = index;
        if (images.size() > 1) {
            ((TextView) findViewById(R.id.moment_preview_title_count)).setText((index + 1) + "/" + images.size());
            findViewById(R.id.moment_preview_title_count).setVisibility(View.VISIBLE);
            if (previewMode == MODE_DETAIL_READONLY) {
                ((TextView) findViewById(R.id.moment_preview_title_count2)).setText((index + 1) + "/" + images.size());
                findViewById(R.id.moment_preview_title_count2).setVisibility(View.VISIBLE);
            }
        } else {
            if (previewMode == MODE_DETAIL_READONLY) {
                findViewById(R.id.moment_preview_title_count2).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A comment posted from the comment screen raises the count by one locally without
        // reloading the detail.
        if (resultCode == RESULT_OK) {
            if (requestCode == COMMENT_REQUEST_CODE) {
                commentCount++;
                updateCounts();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();
        // The like state is reported once per pause, only after a tap and only when a moment
        // exists to report on.
        if (null != mineMoment && likeChanged) {
            presenter.reportMoment(mineMoment.getMomentId(), getTimelineUserId(), isLiked);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public void toggleToolbar() {
        // The image-list modes never slide bars. A tap during a running animation is ignored, and
        // isToolbarHidden flips only when the animation ends.
        if (previewMode == MODE_IMAGES || previewMode == MODE_DETAIL_READONLY) return;
        if (this.isToolbarAnimating) {
            return;
        }
        if (this.isToolbarHidden) {
            // The bottom bar slides with the toolbar only when the like/comment area is visible;
            // otherwise null is passed.
            SlideAnimations.slideIn(mToolbar, (isFriend || isMineTimeline()) ? mAllDownBar : null, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isToolbarAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isToolbarHidden = false;
                    isToolbarAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else {

            mAllDownBar.setTag(mDownBar);
            SlideAnimations.slideOut(mToolbar, (isFriend || isMineTimeline()) ? mAllDownBar : null, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isToolbarAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isToolbarHidden = true;
                    isToolbarAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    public void openMediaPreview(File file, String url, boolean isVideo) {
        // Type 4 marks video and 2 marks an image in the media bundle. A video keeps its own path,
        // and only images go through the copy below.
        int type = isVideo ? 4 : 2;
        String path;
        path = file.getAbsolutePath();
        if (type != 4) {
            // images are copied under an md5-based name before being shared
            File showFile = StorageDirs.callShowFile(Md5Util.md5(file) + "." + ImageUtil.getExtensionForPath(path));
            // Content-based naming lets an existing copy of identical image bytes be reused
            // instead of copied again.
            if (!showFile.exists()) {
                FileUtils.copyFile(file, showFile);
            }
            path = showFile.getAbsolutePath();
        }
        // Opens the recent-friend picker with the picker options and the media's path, URL and
        // type.
        RouteNavigator.openRecentFriend(buildPickerBundle(), buildMediaBundle(path, url, type));
    }

}
