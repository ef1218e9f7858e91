/*
 * Saves and sends a call-signalling UserMessage, then watches how it is delivered. When the intent
 * carries no ready MESSAGE, TYPE 1 to 8 picks a MessageHelper factory that builds the message from
 * ID, CONTENT, MSG_TYPE and TOKEN. A ready message is reused and only gets a fresh sequence
 * number. After sending, a MessageWatcher waits for the delivery report. When no user received the
 * message, the watcher hands it to WebRtcCallService with the action LOCAL_ERROR_SEND.
 */
package com.syralia.message.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.syralia.base.BaseApplication;
import com.syralia.base.util.ClockSync;
import com.syralia.database.bean.UserMessage;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.ForwardData;
import com.syralia.lib.message.bean.IceUpdate;
import com.syralia.remote.util.MessageHelper;
import com.syralia.remote.watcher.MessageWatcher;
import com.syralia.remote.watcher.MessageWatcherManager;
import com.syralia.webrtc.service.WebRtcCallService;

public class CallMessagingService extends IntentService {

    private static final String TAG = "SignalingInteraction";

    public CallMessagingService() {
        super("");
    }

    public CallMessagingService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent: ");
        int type = intent.getIntExtra("TYPE", 0);
        String userId = intent.getStringExtra("ID");
        String content = intent.getStringExtra("CONTENT");
        int msgType = intent.getIntExtra("MSG_TYPE", 0);
        String callId = intent.getStringExtra("TOKEN");
        UserMessage userMessage = intent.getParcelableExtra("MESSAGE");
        // Without a prebuilt message, TYPE selects the factory. For types 3 and 8, CONTENT is
        // parsed as JSON into an IceUpdate or a ForwardData object. The other types use CONTENT as
        // it is, or not at all. A TYPE outside 1 to 8 leaves userMessage null.
        if (userMessage == null) {
            switch (type) {
                case 1:
                    userMessage = MessageHelper.createCallOfferMessage(userId, content, msgType, callId);
                    break;
                case 2:
                    userMessage = MessageHelper.createAnswerMessage(userId, content, msgType, callId);
                    break;
                case 3:
                    userMessage = MessageHelper.createCallIceMessage(userId, JsonUtils.fromJson(content, IceUpdate.class), msgType, callId);
                    break;
                case 4:
                    userMessage = MessageHelper.createCallTokenStatusMessage(userId, msgType, callId);
                    break;
                case 5:
                    userMessage = MessageHelper.createCallRingMessage(userId, msgType, callId);
                    break;
                case 6:
                    userMessage = MessageHelper.createCallCancelMessage(userId, msgType, callId);
                    break;
                case 7:
                    userMessage = MessageHelper.createCallEndMessage(userId, msgType, callId);
                    break;
                case 8:
                    userMessage = MessageHelper.createCallForwardMessage(userId, JsonUtils.fromJson(content, ForwardData.class), msgType, callId);
                    break;
            }
        } else {
            // A reused message gets a new sequence number from ClockSync, so a resend does not
            // carry the sequence number of an earlier send.
            userMessage.setSeq(ClockSync.getInstance().nextUniqueId());
        }
        UserMessage finalUserMessage = userMessage;
        // The sender's nickname and avatar are taken from the message itself, so whatever built it
        // must have filled those fields.
        MessageHelper.saveAndSendUserMessageWithSender(finalUserMessage, finalUserMessage.getFromUserNickname(), finalUserMessage.getFromUserAvatar());
        // The watcher is registered after the send call and is tied to this message. It acts on
        // the first delivery report it receives.
        MessageWatcherManager.getInstance().addWatcher(new MessageWatcher(finalUserMessage) {
            @Override
            public void onDelivered(int deliveredType, int deliveredUserCount) {
                LogUtils.logDebug(String.format("收到聊天消息的投递结果: type = %d, deliveredUserCount = %d", deliveredType, deliveredUserCount));
                // The watcher removes itself on its first report, so any later report for the same
                // message is not handled here.
                MessageWatcherManager.getInstance().removeWatcher(this);
                // A delivered-user count of zero or less counts as a send failure. The original
                // message is passed to WebRtcCallService so it can react to the undelivered call
                // signal.
                if (deliveredUserCount <= 0) {
                    Intent intent = new Intent(BaseApplication.getAppContext(), WebRtcCallService.class);
                    intent.putExtra("EXTRA_USER_MESSAGE", getMessage());
                    intent.setAction("LOCAL_ERROR_SEND");
                    BaseApplication.getAppContext().startService(intent);
                }
            }
        });
    }
}
