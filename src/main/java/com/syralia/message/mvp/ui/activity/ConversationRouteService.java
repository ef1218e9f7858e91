/*
 * Opens the conversation screen when a router asks for it. init stores a Context, and
 * openConversation puts each argument into an Intent under its parameter name and starts
 * ConversationActivity from that Context. init must run first, because openConversation reads the
 * stored context.
 */
package com.syralia.message.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IConversationActivity;

import java.util.ArrayList;

@Route(path = "/Message/ARouteConversationActivity")
public class ConversationRouteService implements IConversationActivity {

    /**
     * Set only by init and null until then, so openConversation needs init to have run.
     */
    private Context context;


    @Override
    public void openConversation(String userId, String roomId, String name, String avatar, boolean isRoom, long tableId,
                                  ArrayList<String> userIds, boolean isFriend, boolean showKeyboard) {
        // The extra keys are the parameter names, so any reader of this Intent must use the same
        // keys.
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("roomId", roomId);
        intent.putExtra("name", name);
        intent.putExtra("avatar", avatar);
        intent.putExtra("isRoom", isRoom);
        intent.putExtra("tableId", tableId);
        intent.putExtra("userIds", userIds);
        intent.putExtra("isFriend", isFriend);
        intent.putExtra("showKeyboard", showKeyboard);
        // When context is not an Activity, starting the activity needs FLAG_ACTIVITY_NEW_TASK,
        // so the flag is set in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
