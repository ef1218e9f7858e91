/*
 * Handles a quick-reply intent: when TYPE is 1, it sends the CONTENT text to the session in ID
 * through MessageHelper, along with NAME and AVATAR.
 */
package com.syralia.message.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.syralia.remote.util.MessageHelper;

public class QuickReplyService extends IntentService {

    private static final String TAG = "QuickReplyService";

    public QuickReplyService() {
        this("");
    }

    public QuickReplyService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent: ");
        // TYPE defaults to 0 when absent; any value other than 1 is read and then ignored.
        int action = intent.getIntExtra("TYPE", 0);
        String sessionId = intent.getStringExtra("ID");
        String content = intent.getStringExtra("CONTENT");
        String name = intent.getStringExtra("NAME");
        String avatar = intent.getStringExtra("AVATAR");
        if (action == 1) {
            MessageHelper.createAndSendUserTextMessage(sessionId, content, name, avatar);
        }
    }
}
