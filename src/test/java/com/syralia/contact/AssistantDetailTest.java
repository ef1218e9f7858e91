package com.syralia.contact;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syralia.contact.mvp.ui.activity.AssistantDetailActivity;
import com.syralia.router.navigation.RouteNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The assistant's profile, with no mute or report for the assistant, opens its chat. */
public class AssistantDetailTest extends ContactScreens {

    @Test
    public void assistantProfileOpensItsChat() throws Exception {
        RouteNavigator.openAssistantDetail("99999");
        Intent open = nextStarted();
        assertEquals(AssistantDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity assistant = Robolectric.buildActivity(AssistantDetailActivity.class, open).setup().get();
        waitShown(assistant, "Transfer assistant");
        assertEquals(View.GONE, assistant.findViewById(R.id.receive_siv).getVisibility());
        assertEquals(View.GONE, assistant.findViewById(R.id.report_bt).getVisibility());

        assistant.findViewById(R.id.to_msg_bt).performClick();
        Intent chat = nextStarted();
        assertEquals("99999", chat.getStringExtra("userId"));
    }
}
