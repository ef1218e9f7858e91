package com.syralia.remote.manager;

import static org.junit.Assert.assertEquals;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.base.storage.ModeState;
import com.syralia.lib.message.bean.Notice;
import com.syralia.lib.message.bean.notice.WebSocketAvailabilityNotice;
import com.syralia.messager.SyraliaApplication;
import com.syralia.remote.bean.Envelope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** An envelope the message service hands to the app reaches the app's dispatcher. */
@RunWith(AndroidJUnit4.class)
@Config(application = SyraliaApplication.class)
public class PushServiceManagerTest {

    @Test
    public void receivedNoticeIsDispatchedByTheApplication() throws Exception {
        WebSocketAvailabilityNotice closed = new WebSocketAvailabilityNotice();
        closed.setType(WebSocketAvailabilityNotice.TYPE_CLOSED);
        Notice<WebSocketAvailabilityNotice> notice = new Notice<>();
        notice.setType(50);
        notice.setData(closed);
        Envelope envelope = new Envelope();
        envelope.setType(Envelope.TYPE_NOTICE);
        envelope.setNotice(notice);

        ModeState.mode = 0;
        PushServiceManager.getInstance().messageReceiver.onMessageReceived(envelope);
        assertEquals(WebSocketAvailabilityNotice.TYPE_CLOSED, ModeState.mode);
    }
}
