/*
 * Binds a list of community notifications. Each real row shows the sender's avatar, name and time,
 * then either a server message (operation type 0) or a locally saved draft. Placeholder rows for
 * the none, more and old-flag markers get their own layouts and are left unbound. Server messages
 * are parsed from their JSON content by message type into an article, comment or reply. The
 * article id is written back onto the row entity, and the article's text, image or video thumbnail
 * is shown, with a preview on tap. Draft rows read the saved moment draft and prefer its local
 * media file. The replying flag and the header, footer and real-count methods expose list state to
 * callers.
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
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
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
import com.syralia.database.bean.Article;
import com.syralia.database.bean.ArticleComment;
import com.syralia.database.bean.CommunityMessage;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.database.constants.FriendType;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.moment.R;
import com.syralia.moment.bean.CommunityMessageMultiEntity;
import com.syralia.moment.bean.MomentDraft;
import com.syralia.moment.bean.communitymsg.CommentReply;
import com.syralia.moment.bean.communitymsg.CommunityMessageContent;
import com.syralia.moment.bean.momentmsg.MomentMessageContent;
import com.syralia.moment.mvp.ui.activity.MomentPreviewActivity;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommunityMessagesAdapter extends BaseMultiItemQuickAdapter<CommunityMessageMultiEntity, BaseViewHolder> {

    /**
     * True for 500 ms after the reply user name in a type 4 row is tapped, and read back through
     * isReplying.
     */
    private boolean replying;

    /**
     * Registers one layout per item type. Two types share the normal message layout. The rest map
     * to the none, more and old-flag placeholder layouts, which convert recognises by the entity's
     * own flags rather than by these numbers.
     */
    public CommunityMessagesAdapter(List<CommunityMessageMultiEntity> data) {
        super(data);
        addItemType(65450, R.layout.moment_item_message);
        addItemType(65467, R.layout.moment_item_message);
        addItemType(65484, R.layout.moment_item_message_none);
        addItemType(65501, R.layout.moment_item_message_more);
        addItemType(65518, R.layout.moment_item_message_old_flag);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CommunityMessageMultiEntity item) {
        // Placeholder rows carry no message, so reading it below would fail on them; their layouts
        // are static.
        if (item.isNone() || item.isMore() || item.isOldFlag()) {
            return;
        }
        CommunityMessage message = item.getMessage();

        ImageLoader.loadAvatar(mContext, message.getFrom_user_avatar(), R.drawable.default_avatar, helper.getView(R.id.avatar_iv));

        CircleImageView view = helper.getView(R.id.avatar_iv);
        view.setIconShown(FriendType.isAssistant(message.getFrom_user_type()));

        // The name cached in the local user repository wins over the nickname stored in the
        // message, so a renamed or re-noted contact shows its current name. A user missing locally
        // falls back to the message's nickname.
        User user = DatabaseManager.getUserRepository().findUser(String.valueOf(message.getFrom_user_id()));
        String name = user == null ? message.getFrom_user_nick_name() : user.getName();

        helper.setText(R.id.name_tv, name);
        helper.getView(R.id.avatar_shadow_iv).setVisibility(View.GONE);
        helper.getView(R.id.avatar_secret_iv).setVisibility(View.GONE);

        // System-type users open the assistant page. Any other known user, or one not found
        // locally, opens the friend page by the sender's id.
        helper.getView(R.id.avatar_iv).setOnClickListener(v -> {
            if (user != null) {
                if (FriendType.isSystem(user.getType())) {
                    RouteNavigator.openAssistantDetail(user.getUserId());
                } else {
                    RouteNavigator.openFriendDetail(user.getUserId());
                }
            } else {
                RouteNavigator.openFriendDetail(String.valueOf(message.getFrom_user_id()));
            }
        });

        helper.setText(R.id.timestamp_tv, DateTimeUtils.formatMessageTime(mContext, message.getCreated(), false));

        // Operation type 0 marks a message received from the server. Any other value is treated as
        // a local draft whose data lives in momentData.
        if (message.getOperationType() == 0) {
            bindRemoteMessage(helper, item);
        } else {
            bindDraftMessage(helper, item);
        }

    }

    /**
     * 正常的云端消息
     */
    private void bindRemoteMessage(BaseViewHolder helper, CommunityMessageMultiEntity item) {
        // The row view may be recycled from another message, so every optional view is hidden
        // first and only the ones this message needs are shown again. In BaseViewHolder,
        // setGone(id, false) hides a view and setGone(id, true) shows it.
        CommunityMessage communityMessage = item.getMessage();
        helper.setGone(R.id.like_iv, false);
        helper.setGone(R.id.comment_tv, false);
        helper.setGone(R.id.special_tv, false);
        helper.setGone(R.id.fail_tv, false);
        helper.setGone(R.id.image_iv, false);
        helper.setGone(R.id.image_state_iv, false);
        helper.setGone(R.id.text_tv, false);
        helper.setGone(R.id.link_tv, false);

        Article article = null;
        ArticleComment comment = null;
        CommentReply commentReply = null;
        CommunityMessageContent.CommentArticle commentArticle;
        CommunityMessageContent.LikeArticle likeArticle;
        CommunityMessageContent.LikeComment likeComment;
        CommunityMessageContent.ReplyComment replyComment;

        // Stays -1 when the content fails to parse or carries no article. The value is then still
        // stored on the entity at setArticleId.
        long articleId = -1;
        // Each message type stores a different JSON shape in content. Types 1 and 4 carry a full
        // article, type 2 an article only, and type 3 only a comment plus a bare article id.
        // Whatever is found feeds the preview and the second switch below.
        switch (communityMessage.getType()) {
            case 1:
                commentArticle = JsonUtils.fromJson(communityMessage.getContent(), CommunityMessageContent.CommentArticle.class);
                if (commentArticle != null) {
                    article = commentArticle.getArticle();
                    comment = commentArticle.getComment();
                    // A payload without an article leaves the article null and the id at -1.
                    if (article != null) {
                        articleId = article.getId();
                    }
                }
                break;
            case 2:
                likeArticle = JsonUtils.fromJson(communityMessage.getContent(), CommunityMessageContent.LikeArticle.class);
                if (likeArticle != null) {
                    article = likeArticle.getArticle();
                    likeArticle.getReplyUserId();
                    if (article != null) {
                        articleId = article.getId();
                    }
                }
                break;
            case 3:
                likeComment = JsonUtils.fromJson(communityMessage.getContent(), CommunityMessageContent.LikeComment.class);
                if (likeComment != null) {
                    comment = likeComment.getComment();
                    likeComment.getReplyUserId();
                    // A liked comment has no article object, so its id is taken from the payload
                    // directly. The preview then falls to the comment branch.
                    articleId = likeComment.getArticleId();
                }
                break;
            case 4:
                replyComment = JsonUtils.fromJson(communityMessage.getContent(), CommunityMessageContent.ReplyComment.class);
                if (replyComment != null) {
                    commentReply = replyComment.getCommentReply();
                    article = replyComment.getArticle();
                    if (article != null) {
                        articleId = article.getId();
                    }
                }
                break;
            default:
                break;
        }

        item.setArticleId(articleId);

        // The article preview depends on its type: 1 shows its text, 2 its first image, and 3 its
        // video cover. When there is no article but there is a comment, the comment text is shown
        // instead.
        if (article != null) {
            switch (article.getType()) {
                case 1:
                    helper.setText(R.id.text_tv, article.getContent());
                    helper.setGone(R.id.text_tv, true);
                    break;
                case 2:
                case 3:
                    ImageView imageView = helper.getView(R.id.image_iv);
                    helper.setGone(R.id.image_iv, true);
                    // Stays empty when the article has no usable media; the preview is then
                    // cleared, so it shows nothing for that row.
                    String url = "";
                    // Built fresh on each bind and captured by the click listener, so the preview
                    // opens exactly the media of this row's article. It stays empty when the
                    // article has no extra data.
                    MomentExtra mExtra = new MomentExtra();
                    if (article.getExtra() != null) {
                        if (article.getType() == 2) {
                            if(article.getExtra().getImages() != null && article.getExtra().getImages().size() > 0) {
                                // Only galleries of two or more images get the multi-image badge.
                                // For example, 3 images badge the thumbnail of the first one; 1
                                // image shows it plain.
                                if (article.getExtra().getImages().size() > 1) {
                                    helper.setImageResource(R.id.image_state_iv, R.drawable.moment_more_image_ic);
                                    helper.setGone(R.id.image_state_iv, true);
                                }
                                url = article.getExtra().getImages().get(0).getThumbnail();

                                // Copies each Image into the ImageExt type that the preview screen
                                // takes, keeping both thumbnail and full URL.
                                List<ImageExt> mExtraImages = new ArrayList<>();
                                for (Image image : article.getExtra().getImages()) {
                                    ImageExt image1 = new ImageExt();
                                    image1.setThumbnail(image.getThumbnail());
                                    image1.setUrl(image.getUrl());
                                    mExtraImages.add(image1);
                                }
                                mExtra.setImages(mExtraImages);
                            }
                        } else if (article.getType() == 3) {
                            if (article.getExtra().getVideo() != null) {
                                helper.setImageResource(R.id.image_state_iv, R.drawable.moment_ic_time_line_video);
                                helper.setGone(R.id.image_state_iv, true);
                                url = article.getExtra().getVideo().getImage();
                                VideoExt video = new VideoExt();
                                video.setImage(article.getExtra().getVideo().getImage());
                                video.setUrl(article.getExtra().getVideo().getUrl());
                                video.setSize(article.getExtra().getVideo().getSize());
                                mExtra.setVideo(video);
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(url)) {
                        // The request carries explicit Referer, User-Agent and Content-Type
                        // headers. With RESOURCE caching, Glide keeps the decoded image on disk
                        // rather than the original bytes.
                        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                                .addHeader("Referer","https://www.app.example/")
                                .addHeader("User-Agent", RequestHeadInterceptor.USER_AGENT)
                                .addHeader("Content-Type", "image/jpeg").build());
                        Glide.with(mContext).load(glideUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(imageView);
                    } else {
                        Glide.with(mContext).clear(imageView);
                    }
                    // Copied into a local so the lambda captures this row's type rather than
                    // reading the article later.
                    int type = article.getType();
                    imageView.setOnClickListener(v -> {
                        // Video previews are refused while CallFlags.active is set, with a toast
                        // instead. Image previews open regardless.
                        if (3 == type && CallFlags.active) {
                            ToastUtils.showToast(R.string.webrtc_mini_mode_working);
                            return;
                        }
                        MomentPreviewActivity.startSharedImagePreview(mContext, type, mExtra, 0);
                    });
                    break;

            }
        } else if (comment != null) {
            helper.setText(R.id.text_tv, comment.getContent());
            helper.setGone(R.id.text_tv, true);
        }

        // 格式化 Spannable 中所包含的超链接，并使其响应点击事件
        switch (communityMessage.getType()) {
            case 1:
                helper.setGone(R.id.comment_tv, true);
                if (comment != null) {
                    helper.setText(R.id.comment_tv, comment.getContent());
                }
                break;
            case 2:
            case 3:
                helper.setGone(R.id.like_iv, true);
                break;
            case 4:
                helper.setGone(R.id.comment_tv, true);
                if (commentReply != null && !TextUtils.isEmpty(commentReply.getContent())) {
                    final String replyUserId = String.valueOf(commentReply.getReplyUserId());
                    String replyUserName;
                    // When the replied-to user is the current user, the localised "me" string
                    // replaces their nickname.
                    if (AppPreferences.getInstance().getNowUserId().equals(String.valueOf(commentReply.getReplyUserId()))) {
                        replyUserName = ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.me);
                    } else {
                        replyUserName = commentReply.getReplyUserNickName();
                    }

                    // The text reads as the reply word, a space, the name, a colon and the
                    // content. For example, reply word "Reply", name "Ann" and content "ok" give
                    // "Reply Ann: ok".
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.moment_reply))
                            .append(" ")
                            .append(replyUserName)
                            .append(": ")
                            .append(commentReply.getContent());
                    // Only the first occurrence of the name gets the colour and click. If the name
                    // text also appears earlier, in the reply word, that earlier spot is the one
                    // made clickable.
                    UIUtil.clickSpanFirstMatch(builder, replyUserName, ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.moment_597492), v -> {
                        replying = true;
                        jumpToUserProfile(replyUserId);
                        // Clears the flag after 500 ms, so a tap on the name and the row click
                        // that follows it can be told apart through isReplying.
                        Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(aLong -> replying = false);
                    });

                    helper.addOnClickListener(R.id.comment_tv);
                    helper.setText(R.id.comment_tv, builder);

                    TextView textView = helper.getView(R.id.comment_tv);
                    // Without LinkMovementMethod the TextView does not deliver taps to the
                    // ClickableSpan set on the name.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                    textView.setText(builder);
                }
                break;
        }
    }

    /**
     * Local assistant users open the assistant page. Anyone else, including a user not found
     * locally, opens the friend page.
     */
    private void jumpToUserProfile(String userId) {
        User user = DatabaseManager.getUserRepository().findUser(userId);
        if (user != null && user.isAssistant()) {
            RouteNavigator.openAssistantDetail(userId);
        } else {
            RouteNavigator.openFriendDetail(userId);
        }
    }

    /**
     * 全角转半角
     *
     * @param input 输入全角字符串
     * @return 转化成的半角字符串
     */
    public static String toHalfWidth(String input) {
        // Works on a copy of the characters; the input string is unchanged. A null input throws
        // NullPointerException.
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) { // 如果是全角空格,半角空格的编码为32
                c[i] = (char) 32;
                continue;
            }
            // Covers 65281 to 65374. For example, the full-width 'Ａ' (65313) minus 65248 gives 65,
            // the ASCII 'A'. Characters outside this range and the ideographic space pass through
            // unchanged.
            if (c[i] > 65280 && c[i] < 65375) {
                // 如果是全角字符,半角字符编码等于全角字符编码减去65248
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 草稿的消息
     */
    private void bindDraftMessage(BaseViewHolder helper, CommunityMessageMultiEntity item) {
        // Draft rows use the same layout as server rows. They reset every optional view the same
        // way and always show fail_tv.
        CommunityMessage message = item.getMessage();

        helper.setGone(R.id.like_iv, false);
        helper.setGone(R.id.comment_tv, false);
        helper.setGone(R.id.special_tv, false);
        helper.setGone(R.id.fail_tv, false);
        helper.setGone(R.id.image_iv, false);
        helper.setGone(R.id.image_state_iv, false);
        helper.setGone(R.id.text_tv, false);
        helper.setGone(R.id.link_tv, false);

        AppPreferences preferences = AppPreferences.getInstance();
        preferences.getNowUserId();

        helper.setGone(R.id.fail_tv, true);

        // momentData holds the saved draft as JSON. A parse failure leaves the draft null, so the
        // content and file path stay empty.
        MomentDraft draft = JsonUtils.fromJson(message.getMomentData(), MomentDraft.class);
        String content = "";
        String filePath = "";
        if (draft != null) {
            content = draft.content;
            List<MediaBean> momentMedias = draft.mediaDrafts;
            if (momentMedias != null && momentMedias.size() > 0) {
                // Only the first media item is shown. An existing file at its path wins; otherwise
                // its Uri is turned into a file path. If neither works, filePath stays empty and
                // the remote branch is used.
                MediaBean mediaBean = draft.mediaDrafts.get(0);

                if (!TextUtils.isEmpty(mediaBean.path) && new File(mediaBean.path).exists()) {
                    filePath = mediaBean.path;
                } else if (mediaBean.getUri() != null) {
                    filePath = UriUtils.toFile(mediaBean. getUri()).getAbsolutePath();
                }
            }
        }
        switch (message.getType()) {
            case 2:
            case 3:
                helper.setGone(R.id.image_iv, true);
                if (!TextUtils.isEmpty(filePath)) {
                    // A recycled row may still hold a preview listener, so local media rows drop
                    // it and are not clickable.
                    helper.getView(R.id.image_iv).setOnClickListener(null);
                    helper.getView(R.id.image_iv).setClickable(false);
                    if (3 == message.getType()) {
                        // Videos show a frame decoded from the local file plus the video badge;
                        // images load straight from the path.
                        Bitmap bitmap = extractVideoFrame(filePath);
                        Glide.with(mContext).load(bitmap).into((android.widget.ImageView) helper.getView(R.id.image_iv));
                        helper.setImageResource(R.id.image_state_iv, R.drawable.moment_ic_time_line_video);
                        helper.setGone(R.id.image_state_iv, true);
                    } else {
                        Glide.with(mContext).load(filePath).into((android.widget.ImageView) helper.getView(R.id.image_iv));
                    }
                } else {
                    // No local file was found, so momentData is parsed again as a server-side
                    // video or image record to get a thumbnail URL and preview data.
                    String url = "";
                    MomentExtra mExtra = new MomentExtra();
                    if (3 == message.getType()) {
                        MomentMessageContent.Video momentVideo = JsonUtils.fromJson(message.getMomentData(), MomentMessageContent.Video.class);
                        if (momentVideo != null) {
                            url = momentVideo.getImage();
                            VideoExt video = new VideoExt();
                            video.setImage(momentVideo.getImage());
                            video.setUrl(momentVideo.getUrl());
                            mExtra.setVideo(video);
                        }
                    } else {
                        MomentMessageContent.Image image = JsonUtils.fromJson(message.getMomentData(), MomentMessageContent.Image.class);
                        if (image != null) {
                            url = image.getThumbnail();
                            ImageExt image1 = new ImageExt();
                            image1.setThumbnail(image.getThumbnail());
                            image1.setUrl(image.getUrl());
                            mExtra.setImages(Collections.singletonList(image1));
                        }
                    }

                    if (!TextUtils.isEmpty(url)) {
                        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                                .addHeader("Referer", "https://www.app.example/")
                                .addHeader("User-Agent", RequestHeadInterceptor.USER_AGENT)
                                .addHeader("Content-Type", "image/jpeg").build());
                        Glide.with(mContext).load(glideUrl).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into((android.widget.ImageView) helper.getView(R.id.image_iv));
                    }

                    // The badge count comes from the draft's media list even in this remote
                    // branch. For example, a null draft gives 0, and a draft with 3 media gives 3,
                    // which shows the multi-image badge.
                    int multipleImg = draft == null?0 : draft.mediaDrafts != null ? draft.mediaDrafts.size() : 0;
                    if (multipleImg > 1) {
                        helper.setImageResource(R.id.image_state_iv, R.drawable.moment_more_image_ic);
                        helper.setGone(R.id.image_state_iv, true);
                    }

                    helper.getView(R.id.image_iv).setOnClickListener(v -> {
                        // As with server rows, video previews are blocked while CallFlags.active
                        // is set.
                        if (3 == message.getType() && CallFlags.active) {
                            ToastUtils.showToast(R.string.webrtc_mini_mode_working);
                            return;
                        }
                        MomentPreviewActivity.startImagePreview(mContext, message.getType(), mExtra, 0);
                    });
                }
                break;
            case 1:
                helper.setGone(R.id.text_tv, true);
                // Shows the draft's text. When it is empty, the raw momentData string is shown
                // instead.
                if (!TextUtils.isEmpty(content)) {
                    helper.setText(R.id.text_tv, content);
                } else {
                    helper.setText(R.id.text_tv, message.getMomentData());
                }
                break;
        }

    }

    /**
     * 通过文件路径来获取视频文中的一帧
     *
     * @param filePath 视频文件路径
     * @return 视频中的一帧
     */
    private Bitmap extractVideoFrame(String filePath) {
        // getFrameAtTime takes microseconds, so 100 asks for a frame right at the start of the
        // video, using the retriever's default frame choice.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(filePath);
        return mmr.getFrameAtTime(100l);
    }

    /**
     * 去掉 none、more、old flag 后的条目数
     */
    public int getRealItemCount() {
        // Subtracts one for each placeholder found at the ends. For example, 12 entries with a
        // none header first and a more footer last give 10. An empty list gives 0.
        int size = getData().size();

        if (hasNoneHeader()) {
            size --;
        }

        if (hasMoreFooter()) {
            size --;
        }

        if (hasOldFlagHeader()) {
            size --;
        }

        return size;
    }

    public boolean hasMoreFooter() {
        // The more footer is recognised only as the last entry.
        if (getData().size() > 0 && getData().get(getData().size() - 1).isMore()) {
            return true;
        }
        return false;
    }

    public boolean hasNoneHeader() {
        // The none and old-flag headers are recognised only at index 0.
        if (getData().size() > 0 && getData().get(0).isNone()) {
            return true;
        }
        return false;
    }

    public boolean hasOldFlagHeader() {
        if (getData().size() > 0 && getData().get(0).isOldFlag()) {
            return true;
        }
        return false;
    }

    public boolean isReplying() {
        return replying;
    }
}
