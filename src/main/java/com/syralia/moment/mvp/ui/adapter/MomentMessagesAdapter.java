/*
 * Binds the list of moment notifications. Message rows show the sender's avatar, name and time, a
 * preview of the moment (text, image or video cover, draft cover, or ban icon), and a like,
 * comment or reply body. The none, more and old-flag entries use their own layouts and bind
 * nothing. The constructor registers a layout for each item type and takes one snapshot of the
 * secret contacts and the secret mode, which convert then reads for every row. convert fills the
 * header views and then calls bindMomentContent for the body. getContentCount and the has* checks
 * let callers count only real message rows.
 */
package com.syralia.moment.mvp.ui.adapter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.util.UIUtil;
import com.syralia.base.util.DateTimeUtils;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.bean.media.Image;
import com.syralia.comp.base.bean.media.ImageExt;
import com.syralia.comp.base.bean.media.VideoExt;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.base.ui.UriUtils;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.MessageMoment;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.database.constants.FriendType;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.moment.R;
import com.syralia.moment.bean.MessageMultiEntity;
import com.syralia.moment.bean.MomentDraft;
import com.syralia.moment.bean.momentmsg.MomentMessageContent;
import com.syralia.moment.mvp.ui.activity.MomentPreviewActivity;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MomentMessagesAdapter extends BaseMultiItemQuickAdapter<MessageMultiEntity, BaseViewHolder> {

    /**
     * Set to true when a reply nickname link is tapped, and set back to false by a timer 500 ms
     * later. Callers read it through isJumpingToProfile.
     */
    private boolean jumpingToProfile;

    public MomentMessagesAdapter(List<MessageMultiEntity> data) {
        super(data);

        // The first two view types share the full message layout and differ only in their data.
        // The last three map to layouts that convert returns early for.
        addItemType(65450, R.layout.moment_item_message);
        addItemType(65467, R.layout.moment_item_message);
        addItemType(65484, R.layout.moment_item_message_none);
        addItemType(65501, R.layout.moment_item_message_more);
        addItemType(65518, R.layout.moment_item_message_old_flag);

        // Runs after the layouts are registered, so the secret snapshot is ready before the first
        // bind. Nothing in this adapter refreshes it later.
        initSecretContacts();
    }

    /**
     * Assistant users open the assistant page. An id with no local user record falls back to the
     * friend page.
     */
    private void openUserProfile(String friendId) {
        User user = DatabaseManager.getUserDao().findUser(friendId);
        if (user != null && user.isAssistant()) {
            RouteNavigator.openAssistantDetail(friendId);
        } else {
            RouteNavigator.openFriendDetail(friendId);
        }
    }

    /**
     * Every optional view is hidden and the image click listener cleared first, because holders
     * are recycled. Each branch below then shows only what it needs. The preview part chooses
     * draft data, the ban icon, text or media. The bottom part then shows exactly one of: the
     * deleted-comment note, the special note, the like icon or the comment text.
     */
    private void bindMomentContent(BaseViewHolder helper, MessageMoment item) {
        helper.setGone(R.id.like_iv, false);
        helper.setGone(R.id.comment_tv, false);
        helper.setGone(R.id.special_tv, false);
        helper.setGone(R.id.fail_tv, false);
        helper.setGone(R.id.image_iv, false);
        helper.setGone(R.id.image_state_iv, false);
        helper.setGone(R.id.text_tv, false);
        helper.setGone(R.id.link_tv, false);
        helper.getView(R.id.image_iv).setOnClickListener(null);
        helper.getView(R.id.image_iv).setClickable(false);

        // Read once per bind, so the click lambda below compares the owner against the user who
        // was current at bind time.
        String nowUserId = AppPreferences.getInstance().getNowUserId();

        String draftCover = "";
        String draftText = "";

        // For statuses 999 and 1000, momentData holds a serialized MomentDraft. The draft's text
        // and the local cover of its first media item take priority in the branches below. If
        // parsing fails, both stay empty and those branches fall back to momentData.
        if (item.getMomentStatus() == 999
                || item.getMomentStatus() == 1000) {
            // 展示的是草稿
            helper.setGone(R.id.fail_tv, true);

            MomentDraft draft = JsonUtils.fromJson(item.getMomentData(), MomentDraft.class);
            if (draft != null) {
                draftText = draft.content;

                if (draft.mediaDrafts != null && draft.mediaDrafts.size() > 0) {
                    MediaBean media = draft.mediaDrafts.get(0);
                    // A local path is used only while the file still exists. Otherwise the media
                    // URI is resolved to a file path.
                    if (!TextUtils.isEmpty(media.path) && new File(media.path).exists()) {
                        draftCover = media.path;
                    } else if (media.getUri() != null) {
                        draftCover = UriUtils.getFile(media.getUri()).getAbsolutePath();
                    }
                }
            }
        }

        // Status 4 takes precedence over the moment type. Only the ban icon is shown, and no click
        // listener is attached.
        if (item.getMomentStatus() == 4) {
            // 展示的是被平台封禁的动态
            helper.setGone(R.id.image_iv, true);
            helper.setImageResource(R.id.image_iv, R.drawable.moment_ic_msg_ban);
        }
        // 1.文字 2.图片 3.视频
        else switch (item.getMomentType()) {
            case 1:
                // 文本类型
                helper.setGone(R.id.text_tv, true);
                // For a draft with text, the draft text is shown instead of momentData, which
                // holds the draft JSON.
                if (!TextUtils.isEmpty(draftText)) {
                    helper.setText(R.id.text_tv, draftText);
                } else {
                    helper.setText(R.id.text_tv, item.getMomentData());
                }
                break;
            case 2:
            case 3:
                helper.setGone(R.id.image_iv, true);

                String url = "";

                // 本地草稿封面
                if (!TextUtils.isEmpty(draftCover)) {
                    // A video draft shows a frame decoded synchronously during the bind, plus the
                    // video badge. An image draft loads its file path directly. Draft covers get
                    // no click listener.
                    if (item.getMomentType() == 3) {
                        Bitmap bitmap = extractVideoFrame(draftCover);
                        Glide.with(mContext).load(bitmap).into((ImageView) helper.getView(R.id.image_iv));
                        helper.setImageResource(R.id.image_state_iv, R.drawable.moment_ic_time_line_video);
                        helper.setGone(R.id.image_state_iv, true);
                    } else {
                        Glide.with(mContext).load(draftCover).into((ImageView) helper.getView(R.id.image_iv));
                    }
                } else {
                    // extra collects the full-size URLs that the preview screen receives when the
                    // click listener below opens it.
                    MomentExtra extra = new MomentExtra();

                    if (item.getMomentType() == 3) {
                        MomentMessageContent.Video video = JsonUtils.fromJson(item.getMomentData(), MomentMessageContent.Video.class);
                        if (video != null) {
                            url = video.getImage();

                            VideoExt videoExt = new VideoExt();
                            videoExt.setImage(video.getImage());
                            videoExt.setUrl(video.getUrl());
                            extra.setVideo(videoExt);
                        }
                    } else {
                        MomentMessageContent.Image image = JsonUtils.fromJson(item.getMomentData(), MomentMessageContent.Image.class);
                        if (image != null) {
                            url = image.getThumbnail();
                            ImageExt imageExt = new ImageExt();
                            imageExt.setThumbnail(image.getThumbnail());
                            imageExt.setUrl(image.getUrl());

                            extra.setImages(Collections.singletonList(imageExt));
                        }
                    }

                    // When parsing fails or there is no thumbnail, url is empty or null, so no
                    // load is started.
                    if (!TextUtils.isEmpty(url)) {
                        // Remote covers are requested with fixed headers, and only the decoded
                        // resource is stored in the disk cache.
                        GlideUrl glideUrl = new GlideUrl(url,
                                new LazyHeaders.Builder()
                                        .addHeader("Referer", "https://messenger.example/")
                                        .addHeader("User-Agent", RequestHeadInterceptor.USER_AGENT)
                                        .addHeader("Content-Type", "image/jpeg")
                                        .build());
                        Glide.with(mContext).load(glideUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into((ImageView) helper.getView(R.id.image_iv));
                    }

                    // Only non-draft items reach this badge, and only when the moment has more
                    // than one image. A non-draft video gets no video badge here.
                    if (item.getMomentImageCount() > 1) {
                        helper.setImageResource(R.id.image_state_iv, R.drawable.moment_more_image_ic);
                        helper.setGone(R.id.image_state_iv, true);
                    }

                    // The checks run in order. The owner tapping their own status-4 moment
                    // forwards the tap to the row click. Status 2 or 4 shows the
                    // moment_be_delete_hint dialog. A video tapped while CallFlags.active is set
                    // shows a toast. Otherwise the preview opens at index 0 with extra.
                    helper.getView(R.id.image_iv).setOnClickListener(v -> {
                        if (item.getMomentStatus() == 4
                                && nowUserId.equals(item.getMomentOwner())) {
                            helper.itemView.performClick();
                        } else if (item.getMomentStatus() == 2 || item.getMomentStatus() == 4) {
                            new CommonDialog(mContext)
                                    .hideTitle()
                                    .setContentRes(R.string.moment_be_delete_hint)
                                    .setPositiveButtonText(android.R.string.ok)
                                    .show();
                        } else if (item.getMomentType() == 3 && CallFlags.active) {
                            ToastUtils.show(R.string.webrtc_mini_mode_working);
                        } else {
                            MomentPreviewActivity.startImagePreview(mContext, item.getMomentType(), extra, 0);
                        }
                    });
                }
                break;
            default:
                break;
        }

        // Only one bottom element is shown, checked in this order: a deleted comment, then item
        // type 3, then item type 2 (the like icon), and otherwise the comment text.
        if (item.getCommentDeleted()) {
            helper.setText(R.id.special_tv, R.string.moment_comment_delete);
            helper.setGone(R.id.special_tv, true);
        } else if (item.getType() == 3) {
            helper.setText(R.id.special_tv, R.string.moment_msg_be_tiji);
            helper.setGone(R.id.special_tv, true);
        } else if (item.getType() == 2) {
            helper.setGone(R.id.like_iv, true);
        } else {
            // A reply target counts as present only when its id is neither empty nor "0". Only
            // then is the "reply to" prefix built.
            if (!TextUtils.isEmpty(item.getCommentReplyUserId()) && !"0".equals(item.getCommentReplyUserId())) {
                // 回复评论，需要展示昵称、:、以及原评论内容
                String replyUserNickName = "";
                // 查找被回复的用户
                User replyUser = DatabaseManager.getUserDao().findUser(item.getCommentReplyUserId());
                // The display name prefers the real name over the nickname, and the current user
                // is shown as R.string.me. If the target user is not stored locally, only the
                // plain comment text is shown.
                if (replyUser != null) {
                    if (TextUtils.isEmpty(replyUser.getRealName())) {
                        replyUserNickName = replyUser.getNickName();
                    } else {
                        replyUserNickName = replyUser.getRealName();
                    }

                    // 判断被回复的人是不是自己
                    if (AppPreferences.getInstance().getNowUserId().equals(item.getCommentReplyUserId())) {
                        replyUserNickName = ResourceUtils.getString3(mContext, R.string.me);
                    }

                    SpannableStringBuilder spannable = new SpannableStringBuilder();

                    // Example: with reply text "Reply", nickname "Ann" and content "hi", the text
                    // becomes "Reply Ann: hi". The first occurrence of "Ann" becomes a colored
                    // span that opens that user's profile.
                    spannable.append(mContext.getResources().getString(R.string.moment_replay_text)).append(" ").append(replyUserNickName).append(": ").append(item.getContent());

                    UIUtil.clickSpanFirstMatch(spannable,
                            replyUserNickName,
                            ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.moment_597492),
                            widget -> {
                                // 500 毫秒内标记为正在跳转
                                jumpingToProfile = true;
                                openUserProfile(item.getCommentReplyUserId());
                                // The flag is cleared 500 ms later on RxJava's default computation
                                // scheduler for timer.
                                Observable.timer(500, TimeUnit.MILLISECONDS)
                                        .subscribe(ignore -> jumpingToProfile = false);
                            });
                    TextView textView = (TextView) helper.getView(R.id.comment_tv);
                    // Without LinkMovementMethod, taps would not reach the click span set above.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setText(spannable);
                } else {
                    // 找不到用户时只显示评论内容
                    helper.setText(R.id.comment_tv, item.getContent());
                }

                helper.setGone(R.id.comment_tv, true);
            } else {
                helper.setText(R.id.comment_tv, item.getContent());
                helper.setGone(R.id.comment_tv, true);
            }
        }
    }

    /**
     * Returns the frame nearest to 100 microseconds into the file at path, or null if no frame can
     * be decoded.
     */
    private Bitmap extractVideoFrame(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(path);
        return media.getFrameAtTime(100);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MessageMultiEntity entity) {
        // These entries have their own static layouts, so none of the message views are bound for
        // them.
        if (entity.isNone() || entity.isMore() || (entity.isOldFlag())) {
            // 空数据部分不走通用显示
            return;
        }

        MessageMoment item = entity.getMessage();
        ImageLoader.loadAvatar(mContext, item.getFromUserAvatar(), R.drawable.default_avatar, (ImageView) helper.getView(R.id.avatar_iv));
        ((CircleImageView) helper.getView(R.id.avatar_iv)).setIconShown(FriendType.isSystem(item.getMomentType()) || (item.getMomentStatus() != 1));

        // The local user record supplies the display name and the avatar tap target. Without it,
        // the nickname stored on the message is shown and avatar taps do nothing.
        User from = DatabaseManager.getUserDao().findUser(String.valueOf(item.getFromUserId()));

        helper.setText(R.id.name_tv, null == from ? item.getFromUserNickName() : from.getName());

        // 如果是密友模式，并且联系人又是密友，那就展示头像弟弟添加马赛克
        boolean showMosaic = (secretState == 1 && secretContacts.containsKey(String.valueOf(item.getFromUserId())));
        helper.getView(R.id.avatar_shadow_iv).setVisibility(showMosaic ? View.VISIBLE : View.GONE);
        helper.getView(R.id.avatar_secret_iv).setVisibility(showMosaic ? View.VISIBLE : View.GONE);

        helper.getView(R.id.avatar_iv).setOnClickListener(v -> {
            if (from != null) {
                if (FriendType.isSystem(from.getType())) {
                    RouteNavigator.openAssistantDetail(from.getUserId());
                } else if (FriendType.isOfficial(from.getType())) {
                    RouteNavigator.openOfficialDetail(from.getUserId());
                } else {
                    RouteNavigator.openFriendDetail(from.getUserId());
                }
            }
        });

        helper.setText(R.id.timestamp_tv, DateTimeUtils.formatMessageTime(mContext, item.getCreated(), false));

        bindMomentContent(helper, item);
    }

    /**
     * Subtracts each placeholder entry that is present. Example: [old flag, m1, m2, more] gives 4
     * - 1 - 1 = 2.
     */
    public int getContentCount() {
        int count = mData.size();

        if (hasNoneHeader()) {
            count--;
        }

        if (hasMoreFooter()) {
            count--;
        }

        if (hasOldFlagHeader()) {
            count--;
        }

        return count;
    }

    /**
     * 密友的用户 ID
     */
    public HashMap<String, Boolean> secretContacts;
    // 当前的密友模式状态
    private int secretState;

    /**
     * Collects the user ids of contacts with type 2, each mapped to true so that only key presence
     * matters. It also reads the secret mode. convert reads both values on every bind.
     */
    private void initSecretContacts() {
        secretContacts = new HashMap<>();
        List<Contact> secretContactList = DatabaseManager.getContactDao().loadAllContacts();
        for (Contact c : secretContactList) {
            if (c.getType() == 2) {
                secretContacts.put(c.getUserId(), true);
            }
        }
        secretState = SecretModeHelper.getSecretMode();
    }

    /**
     * All three checks return false on an empty list. The none and old-flag entries are recognized
     * only at index 0, and the more entry only at the last index.
     */
    public boolean hasNoneHeader() {
        return mData.size() > 0 && mData.get(0).isNone();
    }

    public boolean hasMoreFooter() {
        return mData.size() > 0 && mData.get(mData.size() - 1).isMore();
    }

    public boolean hasOldFlagHeader() {
        return mData.size() > 0 && mData.get(0).isOldFlag();
    }

    public boolean isJumpingToProfile() {
        return jumpingToProfile;
    }
}
