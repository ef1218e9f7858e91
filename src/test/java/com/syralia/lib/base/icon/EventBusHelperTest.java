package com.syralia.lib.base.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/** Screens talk through event codes: a code posted with its data reaches every registered subscriber. */
@RunWith(AndroidJUnit4.class)
public class EventBusHelperTest {

    public static class Screen {
        final List<EventBusHelper.EventMessage> received = new ArrayList<>();

        @Subscribe
        public void onEvent(EventBusHelper.EventMessage message) {
            received.add(message);
        }
    }

    /** Subscribes to the plain EventMessage, as some screens do. */
    public static class PlainScreen {
        final List<EventMessage> received = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage message) {
            received.add(message);
        }
    }

    private final Screen screen = new Screen();
    private final PlainScreen plainScreen = new PlainScreen();

    @After
    public void tearDown() {
        EventBusHelper.unregister(screen);
        EventBusHelper.unregister(plainScreen);
    }

    @Test
    public void postedCodeAndDataReachBothKindsOfSubscriber() {
        EventBusHelper.register(screen);
        EventBusHelper.register(screen);
        EventBusHelper.register(plainScreen);

        EventBusHelper.post(1020, Boolean.TRUE);

        assertEquals(1, screen.received.size());
        EventBusHelper.EventMessage message = screen.received.get(0);
        assertEquals(1020, message.code);
        assertEquals(Boolean.TRUE, message.data);
        assertEquals(1020, message.type);
        assertEquals(Boolean.TRUE, message.payload);
        assertEquals(1, plainScreen.received.size());
        assertEquals(1020, plainScreen.received.get(0).code);
    }

    @Test
    public void requestHandsTheCallbackToTheSubscriberOfItsCode() {
        EventBusHelper.register(screen);
        final boolean[] loaded = {false};
        EventBusHelper.LoadCallback callback = new EventBusHelper.LoadCallback() {
            @Override
            public void onSuccess() {
                loaded[0] = true;
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onFinish() {
            }
        };

        EventBusHelper.request(110006, callback);

        EventBusHelper.EventMessage message = screen.received.get(0);
        assertEquals(110006, message.code);
        assertSame(callback, message.data);
        ((EventBusHelper.LoadCallback) message.data).onSuccess();
        assertTrue(loaded[0]);
    }

    @Test
    public void unregisteredScreenNoLongerReceives() {
        EventBusHelper.register(screen);
        EventBusHelper.unregister(screen);
        EventBusHelper.unregister(screen);

        EventBusHelper.postEvent(10003);

        assertTrue(screen.received.isEmpty());
    }
}
