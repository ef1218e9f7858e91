/*
 * Helpers that edit a Moment's comment and like lists in memory and turn a MomentDraft into an
 * Article or a CommunityMessage for local display. Each list helper reads the list from the
 * moment, changes it, writes it back with the setter and returns the same Moment, so calls can be
 * chained. The removal helpers store null instead of an empty list, while the two filters store
 * whatever list remains, which may be empty. buildArticle and buildCommunityMessage read the
 * current user or the special contact from DatabaseManager. Both, like buildMomentExtra, let the
 * first media item's mimeType decide the kind of post.
 */
package com.syralia.moment.utils;

import android.text.TextUtils;

import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.storage.AppPreferences;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.bean.media.ImageExt;
import com.syralia.comp.base.bean.media.VideoExt;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.CommunityMessage;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.Moment;
import com.syralia.database.bean.MomentComment;
import com.syralia.database.bean.MomentLike;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.database.beanextra.Statis;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.moment.bean.MomentDraft;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class MomentUtils {

    /**
     * Appends to the list the moment already holds, or to a new list when it has none; setComments
     * is called either way so that a newly made list is attached.
     */
    public static Moment addComment(Moment moment, MomentComment comment) {
        List<MomentComment> comments = moment.getComments();
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.add(comment);
        moment.setComments(comments);

        return moment;
    }

    /**
     * Works like addComment but for many items; commentList must be non-null, since List.addAll
     * throws on a null collection.
     */
    public static Moment addComments(Moment moment, List<MomentComment> commentList) {
        List<MomentComment> comments = moment.getComments();
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.addAll(commentList);
        moment.setComments(comments);

        return moment;
    }

    public static String createComment(Moment moment, String currentUserId, String replyUserId, String content, String commentId) {
        List<MomentComment> comments = moment.getComments();
        if (comments == null) {
            comments = new ArrayList<>();
        }

        MomentComment comment = new MomentComment();
        // A caller-supplied id is kept; otherwise the current time in milliseconds, as a string,
        // becomes the id, which replaceCommentId can later swap for another.
        if (!TextUtils.isEmpty(commentId)) {
            comment.setCommentId(commentId);
        } else {
            comment.setCommentId(String.valueOf(System.currentTimeMillis()));
        }

        comment.setUserId(currentUserId);

        // An empty value and "0" both mean no reply target, so replyUserId stays unset for them.
        if (!TextUtils.isEmpty(replyUserId) && !"0".equals(replyUserId)) {
            comment.setReplyUserId(replyUserId);
        }

        comment.setCreated(System.currentTimeMillis());
        comment.setContent(content);

        comments.add(comment);
        moment.setComments(comments);

        // Returns the id actually used, which is the generated one when commentId was empty.
        return comment.getCommentId();
    }

    public static Moment addLike(Moment moment, String currentUserId) {
        List<MomentLike> likes = moment.getLikes();
        if (likes == null) {
            likes = new ArrayList<>();
        }

        // 已点赞
        for (MomentLike liked : likes) {
            // A user is added at most once: with likes from "A" and "B" and currentUserId "B", the
            // moment comes back unchanged. A null currentUserId never matches, so in that case a
            // new like is always appended.
            if (currentUserId != null && currentUserId.equals(liked.getUserId())) {
                return moment;
            }
        }

        MomentLike like = new MomentLike();
        like.setUserId(currentUserId);
        like.setCreated(System.currentTimeMillis());
        likes.add(like);
        moment.setLikes(likes);

        return moment;
    }

    /**
     * 将用户发布的动态草稿转为{@link Article}
     *
     * @param draft MomentDraft
     * @return Article
     */
    public static Article buildArticle(MomentDraft draft) {
        Article article = new Article();
        // 本地创建时间
        article.setCreated(System.currentTimeMillis());
        // id and created come from two separate clock reads, so they can differ by a millisecond.
        article.setId(System.currentTimeMillis());
        article.setCacheType(7);
        article.setVisibility(draft.visibility);

        // Precondition: the current user must exist in the user table and its id must parse as a
        // long, since both results are used without checks.
        String nowUserId = AppPreferences.getInstance().getNowUserId();
        User user = DatabaseManager.getUserRepository().findUser(nowUserId);
        article.setOwner(Long.parseLong(nowUserId));
        // The real name wins; the nickname is used when the real name is null or empty, as
        // TextUtils.isEmpty treats null as empty.
        String ownerName = !TextUtils.isEmpty(user.getRealName()) ? user.getRealName() : user.getNickName();
        article.setOwnerNickname(ownerName);
        article.setOwnerAvatar(user.getAvatar());

        // Only the first media item's mimeType is checked: type 2 for image, 3 for video; any
        // other mimeType leaves the type unset, while the extra is still built.
        if (draft.mediaDrafts != null && draft.mediaDrafts.size() > 0) {
            if (draft.mediaDrafts.get(0).mimeType.startsWith("image")) {
                article.setType(2);
            } else if (draft.mediaDrafts.get(0).mimeType.startsWith("video")) {
                article.setType(3);
            }
            article.setExtra(buildMomentExtra(draft.mediaDrafts));
        }

        article.setAddress(draft.locName);
        article.setContent(draft.content);
        article.setGender(user.getGender());
        // A new Statis is attached so the article never carries a null statistics object.
        article.setStatis(new Statis());
        return article;
    }

    /**
     * 由动态草稿创建CommunityMessage
     */
    public static CommunityMessage buildCommunityMessage(MomentDraft draft) {
        // A null draft gives null, so callers must check the result.
        if (draft == null) {
            return null;
        }
        CommunityMessage message = new CommunityMessage();
        message.setCreated(System.currentTimeMillis());
        message.setOperationType(1);

        // A placeholder user with id "0" is used when there is no special contact; if the contact
        // exists but findUser returns null, the sender fields fall back to 0 and empty strings.
        User user = new User();
        user.setUserId("0");
        Contact contact = DatabaseManager.getContactDao().findSpecialContact();
        if (contact != null) {
            user = DatabaseManager.getUserRepository().findUser(contact.getUserId());
        }
        message.setFrom_user_id(user == null ? 0 : Long.parseLong(user.getUserId()));
        message.setFrom_user_nick_name(user == null ? "" : user.getNickName());
        message.setFrom_user_avatar(user == null ? "" : user.getAvatar());
        message.setFrom_user_type(999);

        // Uses the same first-item rule as buildArticle, but type 1 is set whenever there is no
        // media or its mimeType is neither image nor video.
        if (draft.mediaDrafts != null && draft.mediaDrafts.size() > 0) {
            if (draft.mediaDrafts.get(0).mimeType.startsWith("image")) {
                message.setType(2);
            } else if (draft.mediaDrafts.get(0).mimeType.startsWith("video")) {
                message.setType(3);
            } else {
                message.setType(1);
            }
        } else {
            message.setType(1);
        }
        message.setContent(draft.content);
        // The whole draft is stored as JSON text next to the summary fields set above.
        message.setMomentData(JsonUtils.toJson(draft));
        return message;
    }

    /**
     * Precondition: a non-empty list, since get(0) is read. With an image first, every item
     * becomes an ImageExt with its path, width and height, whatever its own mimeType; with a video
     * first, only the first item is used; otherwise the extra stays empty.
     */
    private static MomentExtra buildMomentExtra(ArrayList<MediaBean> mediaDrafts) {
        MomentExtra extra = new MomentExtra();
        if (mediaDrafts.get(0).mimeType.startsWith("image")) {
            List<ImageExt> images = new ArrayList<>();
            for (MediaBean mediaDraft : mediaDrafts) {
                ImageExt imageExt = new ImageExt();
                imageExt.setPath(mediaDraft.path);
                imageExt.setWidth(mediaDraft.width);
                imageExt.setHeight(mediaDraft.height);
                images.add(imageExt);
            }
            extra.setImages(images);
        } else if (mediaDrafts.get(0).mimeType.startsWith("video")) {
            MediaBean mediaDraft = mediaDrafts.get(0);
            VideoExt videoExt = new VideoExt();
            videoExt.setPath(mediaDraft.path);
            videoExt.setImage(mediaDraft.thumbnailPath);
            // Duration and size are narrowed to int by these casts.
            videoExt.setDuration((int) mediaDraft.duration);
            videoExt.setSize((int) mediaDraft.size);
            videoExt.setWidth(mediaDraft.width);
            videoExt.setHeight(mediaDraft.height);
            extra.setVideo(videoExt);
        }
        return extra;
    }


    /**
     * Comments are matched with equals on each stored id, so every stored comment needs a non-null
     * id; a list left empty is stored as null rather than empty.
     */
    public static Moment removeComment(Moment moment, String commentId) {
        List<MomentComment> comments = moment.getComments();
        if (comments == null) {
            return moment;
        }

        for (int i = 0; i < comments.size(); i++) {
            MomentComment comment = comments.get(i);
            if (comment.getCommentId().equals(commentId)) {
                comments.remove(comment);
            }
        }
        moment.setComments(comments.isEmpty() ? null : comments);

        return moment;
    }


    /**
     * Each like is compared with the current user id from AppPreferences, read again for each
     * element; a list left empty becomes null.
     */
    public static Moment removeOwnLikes(Moment moment) {
        List<MomentLike> likes = moment.getLikes();
        if (likes == null) {
            return moment;
        }
        for (int i = 0; i < likes.size(); i++) {
            MomentLike like = likes.get(i);
            if (AppPreferences.getInstance().getNowUserId().equals(like.getUserId())) {
                likes.remove(like);
            }
        }
        moment.setLikes(likes.isEmpty() ? null : likes);

        return moment;
    }

    /**
     * The Observable has no scheduler, so the chain runs synchronously inside subscribe and
     * setComments has already run when the moment is returned. Comments for which
     * isSecretContactCached returns true are dropped; the rest go into a new list, which may be
     * empty rather than null.
     */
    public static Moment filterBlockedComments(Moment moment) {
        List<MomentComment> comments = moment.getComments();
        if (comments == null) {
            return moment;
        }

        Observable.fromIterable(comments)
                .filter(new Predicate<MomentComment>() {
                    @Override
                    public boolean test(MomentComment momentComment) throws Exception {
                        return !SecretModeHelper.isSecretContactCached(momentComment.getUserId());
                    }
                })
                .toList()
                .subscribe(new Consumer<List<MomentComment>>() {
                    @Override
                    public void accept(List<MomentComment> momentComments) throws Exception {
                        moment.setComments(momentComments);
                    }
                });

        return moment;
    }

    /**
     * Uses the same synchronous filter as filterBlockedComments, applied to likes, and likewise
     * stores a new list that may be empty.
     */
    public static Moment filterBlockedLikes(Moment moment) {
        List<MomentLike> likes = moment.getLikes();
        if (likes == null) {
            return moment;
        }

        Observable.fromIterable(likes)
                .filter(new Predicate<MomentLike>() {
                    @Override
                    public boolean test(MomentLike momentLike) throws Exception {
                        return !SecretModeHelper.isSecretContactCached(momentLike.getUserId());
                    }
                })
                .toList()
                .subscribe(new Consumer<List<MomentLike>>() {
                    @Override
                    public void accept(List<MomentLike> momentLikes) throws Exception {
                        moment.setLikes(momentLikes);
                    }
                });

        return moment;
    }


    /**
     * Swaps one comment id for another, for example fakeId "123" to id "c9"; the break means only
     * the first match changes, and when nothing matches the list is left as it was.
     */
    public static Moment replaceCommentId(Moment moment, String fakeId, String id) {
        List<MomentComment> comments = moment.getComments();
        if (comments == null) {
            return moment;
        }
        for (int i = 0; i < comments.size(); i++) {
            MomentComment comment = comments.get(i);
            if (comment.getCommentId().equals(fakeId)) {
                comment.setCommentId(id);
                break;
            }
        }
        moment.setComments(comments.isEmpty() ? null : comments);

        return moment;
    }
}
