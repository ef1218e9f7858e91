package com.syralia.message.callback;

import com.syralia.message.bean.GroupAnnouncement;

/**
 * Callbacks a group screen receives for announcement, member and name changes.
 */
public interface GroupCallback {
    void onRefresh();

    void onLoadStart();

    void onError(String group_announcement_no_permission);

    void onFileUploaded(String result, String uploadType, String filename);

    void onSendResult(boolean contactName, long announcementId, int editType, String editContent);

    void onAnnouncementLoaded(GroupAnnouncement announcement);

    void onRoleChanged(String memberName, int role);

    /**
     * Receives the raw error code where no message string is passed.
     */
    void onErrorCode(int errorCode);

    void onNameUpdated(String groupName);

    void onInviteResult(boolean isAdd, long groupId, String groupName, String memberName, String content);
}
