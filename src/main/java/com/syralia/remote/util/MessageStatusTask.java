/*
 * Runs on the task executor and, after sleeping twenty seconds, rechecks one stored message by
 * seq. If the message's status is still 0, it sets 101, writes that status, refreshes the
 * conversation-list entry and notifies observers.
 */
package com.syralia.remote.util;

import com.syralia.base.BaseApplication;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;

public class MessageStatusTask implements Runnable {

    /**
     * Chooses the table where seq is looked up: the group log when true, private messages
     * otherwise.
     */
    private boolean isGroup;
    private long seq;

    MessageStatusTask(boolean isGroup, long seq) {
        this.isGroup = isGroup;
        this.seq = seq;
    }

    @Override
    public void run() {
        try {
            // Blocks its executor thread for the whole wait. An interrupt skips the check, leaving
            // the status unchanged.
            Thread.sleep(20*1000);
            // 20 秒后仍未发出的消息标记为发送失败
            if (isGroup) {
                GroupMessage  groupMessage = DatabaseManager.getLogDao().findById(seq);
                // A missing record, or any status other than 0, leaves the record untouched.
                if (groupMessage != null && groupMessage.getStatus() == 0 &&
                        groupMessage.getStatus() == 0) {
                    groupMessage.setStatus(101);
                    DatabaseManager.getLogDao().updateStatus(groupMessage.getSeq(), 101);
                    DatabaseManager.getAvatarDao().notifyGroupMessage(groupMessage);

                    DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
                    DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
                }
            } else {
                UserMessage userMessage = DatabaseManager.getProfileDao().findByMessageId(seq);
                if (userMessage != null && userMessage.getStatus() == 0 &&
                        userMessage.getStatus() == 0) {
                    userMessage.setStatus(101);
                    DatabaseManager.getProfileDao().updateStatus(userMessage.getSeq(), 101);
                    DatabaseManager.getAvatarDao().notifyUserMessage(userMessage);

                    DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
                    DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
