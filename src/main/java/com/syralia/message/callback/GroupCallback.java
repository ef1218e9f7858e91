package com.syralia.message.callback;

import com.syralia.message.bean.GroupAnnouncement;

/**
 * Callbacks that the chat screen receives from its message rows (resend, translate, status)
 * and from its notice rows (announcement, member and name changes).
 */
public interface GroupCallback {
    void onRefresh();

    void onDetach();

    void onError(String group_announcement_no_permission);

    void onFileUploaded(String result, String uploadType, String filename);

    void onResend(boolean isRoom, long messageId, int messageType, String content);

    void onAnnouncementLoaded(GroupAnnouncement announcement);

    void onRoleChanged(String memberName, int role);

    void onStatusChanged(int status);

    void onNameUpdated(String groupName);

    void onShare(boolean isRoom, long messageId, String content, String extra, String lang);
}
