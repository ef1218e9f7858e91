/*
 * Base for callbacks about delivery of one message. The constructor keeps the result of clone();
 * if clone() throws, the message stays null and dispatchNotice never calls this watcher.
 */
package com.syralia.remote.watcher;

import com.syralia.database.bean.UserMessage;

/**
 * <pre>
 *     desc   : 消息状态观察者
 * </pre>
 */
public abstract class MessageWatcher {


    private UserMessage mMessage;

    public MessageWatcher(UserMessage mMessage) {
        try {
            this.mMessage = mMessage.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

    }

    public UserMessage getMessage() {
        return mMessage;
    }


    public abstract void onDelivered(int type, int userCount);
}
