/*
 * Turns a finished or failed call into a stored chat record. onHandleIntent reads the call outcome
 * TYPE (0 to 15) plus the caller flag, duration, name, avatar and ids. It picks the display text
 * and two flags, then hands everything to saveCallRecord. saveCallRecord prefers the locally
 * stored user's name and avatar, builds an outgoing-side or incoming-side failed-call message, and
 * saves it. It then updates or silently stores the conversation entry and notifies both DAOs of
 * the change.
 */
package com.syralia.message.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.User;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.R;
import com.syralia.remote.util.MessageHelper;

public class CallResultInsertService extends IntentService {

    private static final String TAG = CallResultInsertService.class.getSimpleName();

    public CallResultInsertService() {
        super("");
    }

    public CallResultInsertService(String name) {
        super(name);
    }

    /**
     * noGalleryPic picks between updating the conversation and the plain save calls. hasType is
     * forwarded only on the isSelf path. displayName and displayAvatar are fallbacks that a stored
     * user with non-empty values overrides.
     */
    private void saveCallRecord(String content, boolean isSelf, boolean noGalleryPic, boolean hasType, String displayName, String displayAvatar, int msgType, String userId, String callId) {
        // A stored user's name and avatar replace the values from the intent one by one. For
        // example, a user with a name but an empty avatar keeps the intent's avatar.
        User user = DatabaseManager.getUserRepository().findUser(userId);
        if (user != null) {
            if (!TextUtils.isEmpty(user.getName())) {
                displayName = user.getName();
            }
            if (!TextUtils.isEmpty(user.getAvatar())) {
                displayAvatar = user.getAvatar();
            }
        }

        // When isSelf is true, the message is built with the current user's id from AppPreferences
        // as sender and the peer id, name and avatar as arguments. Otherwise the factory gets only
        // the peer id, content, msgType and call id.
        if (isSelf) {
            UserMessage userMessage = MessageHelper.createCallFailedFromMessage(AppPreferences.getInstance().getNowUserId(), content, msgType, userId, displayAvatar, displayName, hasType, callId);
            // In both branches the message is first passed to saveIfNewer on the profile DAO, and
            // only then to the avatar DAO for the conversation entry.
            DatabaseManager.getProfileDao().saveIfNewer(userMessage);
            // With noGalleryPic false (every type except 0), the conversation is updated from the
            // message. With true (type 0 only), saveUserMessage is called instead.
            if (!noGalleryPic) {
                DatabaseManager.getAvatarDao().updateConversation(userMessage);
            } else {
                DatabaseManager.getAvatarDao().saveUserMessage(userMessage);
            }
        } else {
            UserMessage userMessage = MessageHelper.createCallFailedMessage(userId, content, msgType, callId);
            DatabaseManager.getProfileDao().saveIfNewer(userMessage);
            // The incoming branch hands the resolved display name and avatar to the avatar DAO. On
            // this path, type 0 uses the silent save variant.
            if (!noGalleryPic) {
                DatabaseManager.getAvatarDao().updateConversationWithUser(userMessage, displayName, displayAvatar);
            } else {
                DatabaseManager.getAvatarDao().saveSilentUserMessage(userMessage, displayName, displayAvatar);
            }
        }

        // Both DAOs are notified after the save, through notifyChanged on one and resetDatabase on
        // the other, each with the application context.
        DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
        DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // getExtras() is dereferenced for every field, so the intent must carry an extras bundle.
        int type = intent.getExtras().getInt("TYPE");
        boolean isCaller = intent.getExtras().getBoolean("IS_COMING");
        String duration = intent.getExtras().getString("DURATION");
        String name = intent.getExtras().getString("NAME");
        String img = intent.getExtras().getString("IMG");
        int msgType = intent.getExtras().getInt("MSG_TYPE");
        // The CALL_ID extra is passed on as saveCallRecord's userId, and TOKEN as its callId. The
        // IS_COMING flag becomes isSelf.
        String id = intent.getExtras().getString("CALL_ID");
        String targetId = intent.getExtras().getString("TOKEN");

        LogUtils.logDebug(String.format("[通话结果插入流程]通话结果插入服务成功启动，事件类型为%d", type));
        boolean noGalleryPic = false;
        boolean hasType = false;
        String content = null;
        // Each TYPE sets the text, and some set flags too. hasType becomes true for types 0, 2, 3,
        // 9, 12 and 13. noGalleryPic becomes true only for type 0. A TYPE outside 0 to 15 leaves
        // content null, and saveCallRecord still runs with it.
        switch (type) {
            case 0:
                content = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_busy_no_answer);
                noGalleryPic = true;
                hasType = true;
                break;
            case 1:
                content = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_busy);
                break;
            case 2:
                content = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_miss_call);
                hasType = true;
                break;
            case 3:
                content = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_no_response);
                hasType = true;
                break;
            case 4:
                // For type 4, a true isCaller picks the denied-call text. Otherwise the canceled
                // text is used.
                content = ResourceUtils.getString(BaseApplication.getAppContext(), isCaller ? R.string.webrtc_denied_call : R.string.webrtc_canceled);
                break;
            case 5:
                content = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_canceled);
                break;
            case 6:
                // Types 6, 8, 11 and 15 build the call-duration label, a colon and the raw
                // DURATION string. With DURATION "03:21", this gives "<label>:03:21".
                content = String.format("%s:%s", ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_call_duration), duration);
                break;
            case 7:
                // For type 7, msgType 22 picks the webrtc_remote_deny_video_call resource, and any
                // other value picks webrtc_remote_deny_voice_call.
                content = ResourceUtils.getString(BaseApplication.getAppContext(), msgType == 22 ? R.string.webrtc_remote_deny_video_call : R.string.webrtc_remote_deny_voice_call);
                break;
            case 8:
                content = String.format("%s:%s", ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_call_duration), duration);
                break;
            case 9:
                content = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_canceled);
                hasType = true;
                break;
            case 10:
                // This is the reverse of type 4: a false isCaller gives the call-failure text, and
                // a true one gives the connect-fail text. Type 14 repeats this rule.
                content = !isCaller ? ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_call_failure) :
                        ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_connect_fail);
                break;
            case 11:
                content = String.format("%s:%s", ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_call_duration), duration);
                break;
            case 12:
                content = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_call_failure);
                hasType = true;
                break;
            case 13:
                content = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_call_failure);
                hasType = true;
                break;
            case 14:
                content = !isCaller ? ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_call_failure) :
                        ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_connect_fail);
                break;
            case 15:
                content = String.format("%s:%s", ResourceUtils.getString(BaseApplication.getAppContext(), R.string.webrtc_call_duration), duration);
                break;
        }

        saveCallRecord(content, isCaller, noGalleryPic, hasType, name, img, msgType, id, targetId);
    }
}
