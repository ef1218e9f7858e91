/*
 * Implements the agency interface for the message module, exposed at /Message/agency_message. Two
 * methods touch stored messages directly: openMessage recomputes the translate flag kept in a
 * message's JSON extra, and openMessageDetail builds a message from bundle fields and saves it to
 * the message and conversation tables. Group messages go through getLogDao and user messages
 * through getProfileDao, each followed by a change notification. Most of the other methods pass
 * this instance to AgencyMethodHelper, and init hands the Context to that helper.
 */
package com.syralia.message.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.LanguageDetector;
import com.syralia.base.storage.RecorderManager;
import com.syralia.base.util.PushHelper;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.beanextra.MessageExt;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib_agency.method.AgencyMethod;
import com.syralia.lib_agency.method.AgencyMethodHelper;
import com.syralia.lib_agency.method.callback.ResultCallback;
import com.syralia.message.utils.MessageUtils;
import com.syralia.remote.util.MessageHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

@Route(path = "/Message/agency_message")
public class MessageAgencyMethod implements AgencyMethod{

    @Override
    public boolean isMessageEnabled() {
        // Reports the recorder's state: true only while RecorderManager is recording.
        return RecorderManager.getInstance().isRecording();
    }

    @Override
    @SuppressLint("CheckResult")
    public void openMessage(Bundle message) {
        // ID is the local row id; isRoom picks the group table, otherwise the user table is used.
        // A row that no longer exists ends the call without changes.
        long messageId = message.getLong("ID");
        boolean isRoom = message.getBoolean("isRoom");
        if (isRoom) {
            GroupMessage groupMessage = DatabaseManager.getLogDao().loadById(messageId);
            if (groupMessage == null) {
                return;
            }
            boolean canTranslate = LanguageDetector.needsTranslation(groupMessage.getContent());
            MessageExt messageExt = JsonUtils.fromJson(groupMessage.getExtra(), MessageExt.class);
            // If the existing extra does not parse as MessageExt, a fresh ext is built.
            if (messageExt == null) messageExt = new MessageExt();
            // The flag is stored as 1 when needsTranslation returns true and as 2 otherwise.
            messageExt.setCanTranslate(canTranslate ? 1 : 2);
            groupMessage.setExtra(JsonUtils.toJson(messageExt));
            // The updated row is written before observers are notified, so they read the new flag.
            DatabaseManager.getLogDao().updateMessage(groupMessage);
            Observable.create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(ObservableEmitter e) throws Exception {
                    DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
                }
            }).delay(40, TimeUnit.MILLISECONDS).subscribe();
        } else {
            UserMessage userMessage = DatabaseManager.getProfileDao().loadById(messageId);
            if (userMessage == null) {
                return;
            }
            boolean canTranslate = LanguageDetector.needsTranslation(userMessage.getContent());
            MessageExt messageExt = JsonUtils.fromJson(userMessage.getExtra(), MessageExt.class);
            if (messageExt == null) messageExt = new MessageExt();
            messageExt.setCanTranslate(canTranslate ? 1 : 2);
            userMessage.setExtra(JsonUtils.toJson(messageExt));
            // User messages use the same 1/2 flag; here the refresh after the write is
            // resetDatabase on the profile DAO.
            DatabaseManager.getProfileDao().updateMessage(userMessage);
            Observable.create(new ObservableOnSubscribe() {
                @Override
                public void subscribe(ObservableEmitter e) throws Exception {
                    DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
                }
            }).delay(40, TimeUnit.MILLISECONDS).subscribe();
        }
    }

    @Override
    public void startMessage(Bundle bundle) {
        // Sending is not done here: the bundle is handed to MessageUtils.enqueueSendMessage.
        MessageUtils.enqueueSendMessage(bundle);
    }

    @Override
    public void openMessageDetail(Bundle message) {
        String roomId = message.getString("roomId");
        String userId = message.getString("userId");
        String content = message.getString("CONTENT");
        // withNotify and withConversation default to true when absent; a missing CONTENT becomes
        // an empty string, while TYPE, timestamp and toMe default to 0 or false.
        boolean withNotify = message.getBoolean("withNotify", true);
        boolean withConversation = message.getBoolean("withConversation", true);
        content = content == null ? "" : content;
        int type = message.getInt("TYPE");
        long timestamp = message.getLong("timestamp");
        boolean toMe = message.getBoolean("toMe");

        // A non-empty roomId wins over userId; with both empty nothing is saved or notified.
        if (!TextUtils.isEmpty(roomId)) {
            GroupMessage groupMessage = MessageHelper.createTypedGroupMessage(type, roomId, content);
            // Only a positive timestamp overrides the one set by the helper; a missing key reads
            // as 0 and leaves it.
            if (timestamp > 0) {
                groupMessage.setTimestamp(timestamp);
            }
            // withConversation false skips the conversation-table write, but saveIfNewer below
            // still runs for the message row.
            if (withConversation) {
                DatabaseManager.getAvatarDao().saveGroupMessage(groupMessage);
            }

            DatabaseManager.getLogDao().saveIfNewer(groupMessage);
            // With withNotify set, the conversation table is notified only if it was written, then
            // the message table.
            if (withNotify) {
                if (withConversation) {
                    DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
                }
                DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());
            }
        } else if (!TextUtils.isEmpty(userId)) {
            UserMessage userMessage = MessageHelper.buildUserMessage(type, userId, content, toMe);
            if (timestamp > 0) {
                userMessage.setTimestamp(timestamp);
            }
            if (withConversation) {
                DatabaseManager.getAvatarDao().saveUserMessage(userMessage);
            }

            // Same order for user messages: optional conversation write, then the message row,
            // then notifications, with resetDatabase as the user-table refresh.
            DatabaseManager.getProfileDao().saveIfNewer(userMessage);
            if (withNotify) {
                if (withConversation) {
                    DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
                }
                DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
            }
        }
    }

    @Override
    public void setMessageCount(int count) {
        // The count is passed straight to PushHelper.unregisterDevice.
        PushHelper.getInstance(BaseApplication.getAppContext()).unregisterDevice(count);
    }

    @Override
    public void openMediaEditor(String path, String mediaType) {
        // This and the methods below delegate to AgencyMethodHelper, passing this instance as the
        // first argument.
        AgencyMethodHelper.editMedia(this, path, mediaType);
    }

    @Override
    public void openMoment(String authorId, String momentId) {
        AgencyMethodHelper.openMoment(this, authorId, momentId);
    }

    @Override
    public void openMine() {
        AgencyMethodHelper.openMine(this);
    }

    @Override
    public List<String> queryContacts(boolean containsSelf, String... contactIds) {
        return AgencyMethodHelper.queryContacts(this, containsSelf, contactIds);
    }

    /**
     * The helper's Disposable is returned so the caller can dispose the payment request.
     */
    @Override
    public Disposable requestPay(String transactionNo, ResultCallback resultCallback) {
        return AgencyMethodHelper.requestPay(this, transactionNo, resultCallback);
    }

    @Override
    public void openContact(String contactId) {
        AgencyMethodHelper.openContact(this, contactId);
    }

    @Override
    public void bindDisposable(androidx.lifecycle.LifecycleOwner owner, Disposable disposable) {
        AgencyMethodHelper.bindDisposable(this, owner, disposable);
    }

    @Override
    public void removeContact(String contactId) {
        AgencyMethodHelper.removeContact(this, contactId);
    }

    @Override
    public void init(Context context) {
        // init forwards the context to AgencyMethodHelper.setupAgency together with this instance.
        AgencyMethodHelper.setupAgency(this, context);
    }

    @Override
    public void refreshMoment() {
        AgencyMethodHelper.refreshMoment(this);
    }
}
