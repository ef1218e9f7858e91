package com.syralia.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.Parcel;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.syralia.lib.message.bean.NewContactData;
import com.syralia.lib.message.bean.Notice;
import com.syralia.lib.message.bean.notice.UserNotice;
import com.syralia.remote.bean.Envelope;
import com.syralia.remote.listener.MessageReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The binder between the message service and its clients: register hands the
 * client's receiver to the service, and an envelope with a notice crosses as a parcel.
 */
@RunWith(AndroidJUnit4.class)
public class MessageSenderTest {

    private static final String DESCRIPTOR = "com.syralia.remote.MessageSender";

    private final List<Envelope> sent = new ArrayList<>();
    private final List<MessageReceiver> registered = new ArrayList<>();

    private final MessageSender.Stub service = new MessageSender.Stub() {
        @Override public void send(Envelope envelope) { sent.add(envelope); }
        @Override public void register(MessageReceiver receiver) { registered.add(receiver); }
        @Override public void unregister(MessageReceiver receiver) { registered.remove(receiver); }
        @Override public boolean isConnected() { return true; }
    };

    private Parcel transact(int code, Parcel data) throws Exception {
        Parcel reply = Parcel.obtain();
        assertTrue(service.transact(code, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        data.recycle();
        return reply;
    }

    @Test
    public void registerAndUnregisterReachTheServiceWithTheClientsReceiver() throws Exception {
        MessageReceiver.MessageReceiverStub receiver = new MessageReceiver.MessageReceiverStub() {
            @Override public void onMessageReceived(Envelope message) { }
        };
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(receiver.asBinder());
        transact(IBinder.FIRST_CALL_TRANSACTION + 2, data).recycle();
        assertEquals(1, registered.size());
        assertSame(receiver, registered.get(0));

        data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeStrongBinder(receiver.asBinder());
        transact(IBinder.FIRST_CALL_TRANSACTION + 1, data).recycle();
        assertTrue(registered.isEmpty());
    }

    @Test
    public void sentEnvelopeKeepsItsNoticePayload() throws Exception {
        NewContactData contact = new NewContactData();
        contact.setUserId("1002");
        contact.setNickname("Ada");
        UserNotice<NewContactData> userNotice = new UserNotice<>();
        userNotice.setType(9);
        userNotice.setData(contact);
        Notice<UserNotice> notice = new Notice<>();
        notice.setType(8);
        notice.setData(userNotice);
        Envelope envelope = new Envelope();
        envelope.setType(Envelope.TYPE_NOTICE);
        envelope.setNotice(notice);

        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeInt(1);
        envelope.writeToParcel(data, 0);
        transact(IBinder.FIRST_CALL_TRANSACTION, data).recycle();

        assertEquals(1, sent.size());
        Envelope received = sent.get(0);
        assertTrue(received.isNotice());
        assertEquals(8, received.getNotice().getType());
        UserNotice<?> receivedUserNotice = (UserNotice<?>) received.getNotice().getData();
        assertEquals(9, receivedUserNotice.getType());
        NewContactData receivedContact = (NewContactData) receivedUserNotice.getData();
        assertNotNull(receivedContact);
        assertEquals("1002", receivedContact.getUserId());
        assertEquals("Ada", receivedContact.getNickname());
    }
}
