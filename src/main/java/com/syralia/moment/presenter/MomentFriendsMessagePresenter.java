/*
 * Loads a page of moment notification messages, copies each one into a database entity, stores the
 * batch, and passes it with the next-page cursor to the fragment. toMessageMoment copies a single
 * message field by field, and convertMessages maps a list in order. loadMessages chains the two on
 * the main thread. A non-success result and a thrown error are handled the same way: the fragment
 * receives offset 0 and a null list.
 */
package com.syralia.moment.presenter;

import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.MessageMoment;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.moment.repository.MomentDetailRepository;
import com.syralia.moment.bean.momentmsg.MomentMessage;
import com.syralia.moment.bean.momentmsg.MomentMessages;
import com.syralia.moment.mvp.ui.fragment.MomentFriendsMessageFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MomentFriendsMessagePresenter extends MvpContract.BasePresenter2<MomentDetailRepository, MomentFriendsMessageFragment> {
    public MomentFriendsMessagePresenter(MomentFriendsMessageFragment fragment) {
        super(new MomentDetailRepository(), fragment);
    }

    /**
     * Field-by-field copy. A field added to both types must also be copied here, or it is lost
     * when the message is stored.
     */
    private MessageMoment toMessageMoment(MomentMessage momentMessage) {
        MessageMoment messageMoment = new MessageMoment();
        messageMoment.setMomentId(momentMessage.momentId);
        messageMoment.setMomentOwner(momentMessage.momentOwner);
        messageMoment.setType(momentMessage.type);
        messageMoment.setCommentId(momentMessage.commentId);
        messageMoment.setCommentDeleted(momentMessage.commentDeleted);
        messageMoment.setCommentReplyUserId(momentMessage.commentReplyUserId);

        messageMoment.setFromUserId(momentMessage.fromUserId);
        messageMoment.setFromUserNickName(momentMessage.fromUserNickName);
        messageMoment.setFromUserAvatar(momentMessage.fromUserAvatar);
        messageMoment.setFromUserType(momentMessage.fromUserType);
        messageMoment.setContent(momentMessage.content);
        messageMoment.setMomentType(momentMessage.momentType);
        messageMoment.setMomentStatus(momentMessage.momentStatus);
        messageMoment.setMomentImageCount(momentMessage.momentImageCount);
        messageMoment.setMomentData(momentMessage.momentData);
        messageMoment.setCreated(momentMessage.created);
        return messageMoment;
    }

    /**
     * Returns a new list in the same order as the input; a null input list throws a
     * NullPointerException at the loop.
     */
    private List<MessageMoment> convertMessages(List<MomentMessage> moments) {
        List<MessageMoment> messageMoments = new ArrayList<>();
        for (MomentMessage moment : moments) {
            messageMoments.add(toMessageMoment(moment));
        }
        return messageMoments;
    }

    /**
     * Load moment messages
     *
     * @param offset
     */
    public void loadMessages(long offset) {
        // offset is the cursor the fragment received from the previous reply; each reply carries
        // the cursor for the next page.
        pendingDisposable = model.getMomentMessages(offset).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        MomentMessages momentLineList = result.getData();
                        List<MomentMessage> messages = momentLineList.messages;
                        // The entities are built once, and the same list is inserted into the
                        // database and then passed to the view.
                        List<MessageMoment> messageMoments = convertMessages(messages);
                        //保存新的时光消息
                        DatabaseManager.getMessageMomentDao().insertMoments(messageMoments);
                        //记录下一次获取下一页的游标
                        long pageOffset = momentLineList.offset;
                        view.onMessagesLoaded(pageOffset, messageMoments);
                    } else {
                        //重置offset
                        view.onMessagesLoaded(0, null);
                    }

                }, throwable -> {
                    LogUtils.logInfo("加载新的时光通知失败：" + throwable.getMessage());
                    //加载时光通知失败
                    //重置offset
                    view.onMessagesLoaded(0, null);
                });
    }
}
