/*
 * Passes a room id to GroupManagePresenter: CONTENT gives the room id and RECORD the third
 * argument of onSettingsSet, with true as the second. The presenter is built with a new
 * MessageRemoteModel and a null second argument.
 */
package com.syralia.message.service;

import android.app.IntentService;
import android.content.Intent;

import com.syralia.message.mvp.model.MessageRemoteModel;
import com.syralia.message.presenter.GroupManagePresenter;

public class GetRoomInfoService extends IntentService {

    public GetRoomInfoService() {
        super("");
    }

    public GetRoomInfoService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String roomId = intent.getExtras().getString("CONTENT");
        boolean isService = intent.getExtras().getBoolean("RECORD");
        GroupManagePresenter presenter = new GroupManagePresenter(new MessageRemoteModel(), null);
        presenter.onSettingsSet(roomId, true, isService);
    }
}
