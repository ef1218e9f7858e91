package com.syralia.message.work;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.request.RequestCreateRoom;
import com.syralia.base.bean.response.ResponseAddMembers;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Conversation;
import com.syralia.database.bean.GroupMember;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.dao.GroupMessageDao;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.repository.MessageApiHolder;
import com.syralia.message.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates on the server the group that a chat started as a local "temp" room
 * (MessageUtils.enqueueCreateRoom): POST /v1.3/rooms/create with the room's members, then moves the
 * group, its members, its conversation and its messages to the new room id, tells the open chat
 * (event 2082) and sends the messages that waited for the room.
 */
public class CreateRoomWorker extends Worker {

    public CreateRoomWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        final String tempRoomId = getInputData().getString("tempRoomId");
        final String roomName = getInputData().getString("roomName");
        if (TextUtils.isEmpty(tempRoomId)) {
            return Result.failure();
        }
        String me = AppPreferences.getInstance().getNowUserId();
        List<String> members = new ArrayList<>();
        for (GroupMember member : DatabaseManager.getTagDao().getMembers(tempRoomId)) {
            if (!TextUtils.isEmpty(member.getUserId()) && !member.getUserId().equals(me)) {
                members.add(member.getUserId());
            }
        }
        RequestCreateRoom request = new RequestCreateRoom(roomName, "", members.toArray(new String[0]));
        try {
            QueryResult<ResponseAddMembers> result = MessageApiHolder.getApi()
                    .createRoom(RequestBodyFactory.jsonBody(JsonUtils.toJson(request)))
                    .blockingFirst();
            if (!result.isSuccess() || result.getData() == null || TextUtils.isEmpty(result.getData().roomId)) {
                LogUtils.logInfo("create room failed, code " + result.getCode());
                return Result.failure();
            }
            String roomId = result.getData().roomId;
            DatabaseManager.getRecordDao().updateIdAndResetFlag(tempRoomId, roomId);
            DatabaseManager.getTagDao().updateRoomId(tempRoomId, roomId);
            Conversation conversation = DatabaseManager.getAvatarDao().getConversation(tempRoomId, 2);
            if (conversation != null) {
                conversation.setMessageId(roomId);
                conversation.setName(roomName);
                DatabaseManager.getAvatarDao().updateConversation(conversation);
            }
            GroupMessageDao messageDao = DatabaseManager.getInstance().getDaoSession().getGroupMessageDao();
            List<GroupMessage> waiting = messageDao.queryBuilder()
                    .where(GroupMessageDao.Properties.roomId.eq(tempRoomId)).list();
            for (GroupMessage message : waiting) {
                message.setRoomId(roomId);
            }
            messageDao.updateInTx(waiting);
            EventBusHelper.post(2082, roomId);
            for (GroupMessage message : waiting) {
                // Local notices (types 10000 and up) stay in the chat; the user's messages go out now.
                if (message.getType() < 10000 && me != null && me.equals(message.getFromUserId())) {
                    MessageUtils.resendMessage(true, message.getId());
                }
            }
            return Result.success();
        } catch (RuntimeException e) {
            LogUtils.logError("create room failed", e);
            return Result.retry();
        }
    }
}
