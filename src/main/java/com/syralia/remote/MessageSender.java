/*
 * Defines a Binder interface for sending message envelopes and registering receivers across
 * processes, split into a server-side Stub and a client-side proxy. A client wraps an IBinder with
 * Stub.asInterface and gets the local object when the service is in the same process, or a Proxy2
 * otherwise. Each proxy call writes the interface token and its arguments into a Parcel and sends
 * them under a numeric transaction code. Stub.onTransact on the other side unpacks the same layout
 * and calls the concrete implementation. A process-wide default implementation, if set, receives
 * calls whose transact returns false, and NoOpMessageSender does nothing and reports not
 * connected.
 */
package com.syralia.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.syralia.remote.bean.Envelope;
import com.syralia.remote.listener.MessageReceiver;

public interface MessageSender extends IInterface {
    /**
     * 发送消息
     *
     * @param envelope {@link Envelope}
     * @throws RemoteException 抛出的异常
     */
    void send(Envelope envelope) throws RemoteException;

    /**
     * 注册 {@link MessageReceiver}
     *
     * @param receiver {@link MessageReceiver}
     * @throws RemoteException
     */
    void register(MessageReceiver receiver) throws RemoteException;

    /**
     * 取消注册 {@link MessageReceiver}
     *
     * @param receiver {@link MessageReceiver}
     * @throws RemoteException
     */
    void unregister(MessageReceiver receiver) throws RemoteException;

    /**
     * 是否连接上
     *
     * @throws RemoteException
     */
    boolean isConnected() throws RemoteException;

    abstract class Stub extends Binder implements MessageSender {
        /**
         * Interface token checked on each of the four method transactions; the same literal is
         * repeated in the constructor, asInterface, onTransact and the proxy, so every copy must
         * change together.
         */
        private static final String DESCRIPTOR = "com.syralia.remote.MessageSender";
        /**
         * Transaction codes; the proxy passes these as literals (send 1, unregister 2, register 3,
         * isConnected 4), so changing a value here without the matching literal in Proxy2 routes
         * calls to the wrong method.
         */
        static final int TRANSACTION_send = 1;
        static final int TRANSACTION_unregister = 2;
        static final int TRANSACTION_register = 3;
        static final int TRANSACTION_isConnected = 4;

        /**
         * Registering this as the local interface for the descriptor lets asInterface return this
         * object directly, with no parceling, when caller and service share a process.
         */
        public Stub() {
            this.attachInterface(this, "com.syralia.remote.MessageSender");
        }

        public static MessageSender getDefaultImpl() {
            return Proxy2.defaultImpl;
        }

        /**
         * Only the first non-null implementation is accepted; later calls, or a null argument,
         * leave the stored value unchanged and return false.
         */
        public static boolean setDefaultImpl(MessageSender impl) {
            if (Proxy2.defaultImpl == null && impl != null) {
                Proxy2.defaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns null for a null binder; otherwise returns the local object if the binder lives
         * in this process and implements MessageSender, else a new proxy that marshals every call
         * through the binder.
         */
        public static MessageSender asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.syralia.remote.MessageSender");
                return iin != null && iin instanceof MessageSender ? (MessageSender) iin : new Stub.Proxy2(obj);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                case TRANSACTION_send /*1*/:
                    data.enforceInterface("com.syralia.remote.MessageSender");
                    Envelope _arg0;
                    // Reads the presence flag that the proxy writes before the envelope: 0 means a
                    // null argument, and any other value means an Envelope parcel follows.
                    if (0 != data.readInt()) {
                        _arg0 = Envelope.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }

                    this.send(_arg0);
                    reply.writeNoException();
                    result = true;
                    break;
                case IBinder.INTERFACE_TRANSACTION /*1598968902*/:
                    reply.writeString("com.syralia.remote.MessageSender");
                    result = true;
                    break;
                case TRANSACTION_register /*3*/:
                    data.enforceInterface("com.syralia.remote.MessageSender");
                    // The receiver arrives as a binder and is wrapped back into a MessageReceiver,
                    // so a receiver from a remote caller becomes a proxy on this side.
                    this.register(MessageReceiver.MessageReceiverStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_unregister /*2*/:
                    data.enforceInterface("com.syralia.remote.MessageSender");
                    this.unregister(MessageReceiver.MessageReceiverStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    result = true;
                    break;
                case TRANSACTION_isConnected /*4*/:
                    data.enforceInterface("com.syralia.remote.MessageSender");
                    boolean _result = this.isConnected();
                    reply.writeNoException();
                    // The boolean travels as an int, 1 or 0, which Proxy2.isConnected turns back
                    // into a boolean.
                    reply.writeInt(_result ? 1 : 0);
                    result = true;
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
            }

            return result;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side proxy holding the remote binder; each method obtains two Parcels and
         * recycles both in finally, so they are released even if transact or the fallback throws.
         */
        private static class Proxy2 implements MessageSender {
            /**
             * Process-wide fallback shared with Stub.getDefaultImpl and setDefaultImpl; it is used
             * only when transact returns false.
             */
            public static MessageSender defaultImpl;
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return "com.syralia.remote.MessageSender";
            }

            @Override
            public void send(Envelope envelope) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.syralia.remote.MessageSender");
                    // Writes the 1/0 presence flag that onTransact expects before the envelope
                    // body.
                    if (envelope != null) {
                        _data.writeInt(1);
                        envelope.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // If the transaction was handled, or no fallback exists, any exception the
                    // remote side wrote is rethrown here; only a false transact with a fallback
                    // set hands the call to the default implementation.
                    if (this.remote.transact(1, _data, _reply, 0) || MessageSender.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    MessageSender.Stub.getDefaultImpl().send(envelope);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void register(MessageReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.syralia.remote.MessageSender");
                    _data.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
                    if (this.remote.transact(3, _data, _reply, 0) || MessageSender.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    MessageSender.Stub.getDefaultImpl().register(receiver);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public void unregister(MessageReceiver receiver) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.syralia.remote.MessageSender");
                    _data.writeStrongBinder(receiver != null ? receiver.asBinder() : null);
                    if (this.remote.transact(2, _data, _reply, 0) || MessageSender.Stub.getDefaultImpl() == null) {
                        _reply.readException();
                        return;
                    }

                    MessageSender.Stub.getDefaultImpl().unregister(receiver);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                boolean _result;
                try {
                    _data.writeInterfaceToken("com.syralia.remote.MessageSender");
                    // Inverse of the condition in the other methods: with a false transact and a
                    // fallback present, the fallback's answer is returned; otherwise the remote
                    // exception is rethrown and the 1/0 int is read back.
                    if (!this.remote.transact(4, _data, _reply, 0) && MessageSender.Stub.getDefaultImpl() != null) {
                        _result = MessageSender.Stub.getDefaultImpl().isConnected();
                        return _result;
                    }

                    _reply.readException();
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

    /**
     * Inert sender: it has no binder, every call does nothing and isConnected always returns
     * false, so callers can hold it in place of a real connection.
     */
    class NoOpMessageSender implements MessageSender {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void send(Envelope envelope) throws RemoteException {

        }

        @Override
        public void register(MessageReceiver receiver) throws RemoteException {

        }

        @Override
        public void unregister(MessageReceiver receiver) throws RemoteException {

        }

        @Override
        public boolean isConnected() throws RemoteException {
            return false;
        }
    }

}
