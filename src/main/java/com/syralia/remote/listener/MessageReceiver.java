/*
 * Defines a Binder callback through which another process hands this one an Envelope. On the
 * sending side, asInterface wraps a remote binder in a proxy that writes a presence flag and the
 * parceled Envelope, then calls transact. On the receiving side, the stub's onTransact reads them
 * back in the same order and calls onMessageReceived. When caller and implementation share a
 * process, asInterface returns the local object and no parceling happens. A process-wide default
 * implementation can be set once as a fallback for transactions the remote side does not handle.
 */
package com.syralia.remote.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.syralia.remote.bean.Envelope;

public interface MessageReceiver extends IInterface {
    public static abstract class MessageReceiverStub extends Binder implements MessageReceiver {
        private static final java.lang.String DESCRIPTOR = "com.syralia.remote.listener.MessageReceiver";
        /**
         * Transaction code shared by proxy and stub; if the two sides disagree, onTransact falls
         * through to Binder's own handling.
         */
        static final int TRANSACTION_onMessageReceived = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public MessageReceiverStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static MessageReceiver getDefaultImpl() {
            return MessageReceiverStub.MessageReceiverProxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(MessageReceiver impl) {
            // The default implementation can be set only once and never to null; a second call
            // returns false and keeps the first.
            if (MessageReceiverStub.MessageReceiverProxy.sDefaultImpl == null && impl != null) {
                MessageReceiverStub.MessageReceiverProxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static MessageReceiver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                return (localInterface != null && localInterface instanceof MessageReceiver) ? (MessageReceiver) localInterface : new MessageReceiverStub.MessageReceiverProxy(binder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onMessageReceived: {
                    // Checks the interface token the proxy wrote first; a mismatched descriptor
                    // throws before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    Envelope _arg0;
                    // Reads the flag the proxy writes: 1 means an Envelope follows, 0 means the
                    // caller passed null.
                    if (0 != data.readInt()) {
                        _arg0 = Envelope.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.onMessageReceived(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class MessageReceiverProxy implements MessageReceiver {
            public static MessageReceiver sDefaultImpl;
            private IBinder remote;

            MessageReceiverProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onMessageReceived(Envelope message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.remote.transact(MessageReceiverStub.TRANSACTION_onMessageReceived,
                            _data, _reply, 0);
                    // transact returns false when the remote side did not handle the code; the
                    // call then goes to the default implementation, if one is set, and no reply is
                    // read.
                    if (!_status && MessageReceiverStub.getDefaultImpl() != null) {
                        MessageReceiverStub.getDefaultImpl().onMessageReceived(message);
                        return;
                    }

                    _reply.readException();
                } finally {
                    // Both parcels come from Parcel.obtain's pool and are returned here on every
                    // path, including the early return and exceptions.
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    class MessageReceiverDefault implements MessageReceiver {
        @Override
        public void onMessageReceived(Envelope message) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }


    void onMessageReceived(Envelope message) throws RemoteException;

}
