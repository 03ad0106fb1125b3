/*
 * Sends the progress of an authorization from one process to another as binder calls. A caller in
 * the other process holds a Proxy, which packs each call's arguments into a Parcel under one of
 * five transaction codes and waits for the reply. On the receiving side, Stub.onTransact checks
 * the token, reads the arguments in the same order and calls the matching method of the local
 * listener. Both sides must agree on the descriptor, the codes and the order of arguments.
 */
package com.tencent.wemeet.sdk.auth.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The progress of a WeChat authorization asked for through IWxLoginService, reported back across
 * processes: started, the auth code on success, an error, a cancel, or no authorization. Written
 * as the aidl tool writes a binder interface, with AuthListenerAdapter added for callers that
 * handle only some of the callbacks.
 */
public interface AuthListener extends IInterface {
    void onAuth() throws RemoteException;

    void onAuthSuccess(String code) throws RemoteException;

    void onAuthError(int errorCode, String msg) throws RemoteException;

    void onAuthCancel() throws RemoteException;

    void onUnauthorized() throws RemoteException;

    /** A listener whose callbacks do nothing until overridden. */
    class AuthListenerAdapter extends Stub {
        @Override
        public void onAuth() throws RemoteException {
        }

        @Override
        public void onAuthSuccess(String code) throws RemoteException {
        }

        @Override
        public void onAuthError(int errorCode, String msg) throws RemoteException {
        }

        @Override
        public void onAuthCancel() throws RemoteException {
        }

        @Override
        public void onUnauthorized() throws RemoteException {
        }
    }

    /** The local side: receives the calls made through a Proxy in the other process. */
    abstract class Stub extends Binder implements AuthListener {
        private static final String DESCRIPTOR = "com.tencent.wemeet.sdk.auth.remote.AuthListener";
        /**
         * Codes run from FIRST_CALL_TRANSACTION upward, one per method; Stub and Proxy share these
         * constants, so both ends change together when one is renumbered.
         */
        static final int TRANSACTION_onAuth = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAuthSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onAuthError = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onAuthCancel = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onUnauthorized = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object, so
            // asInterface in the same process returns it directly and calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /** The listener behind a binder: the object itself in its own process, a Proxy elsewhere. */
        public static AuthListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Null in another process, where the binder is only a handle; the listener is then
            // wrapped in a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AuthListener) {
                return (AuthListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's query for the interface name with the same descriptor
                // the Proxy writes.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onAuth:
                    // Checks the token written by Proxy.call's writeInterfaceToken; a parcel
                    // written for another interface throws instead of being misread.
                    data.enforceInterface(DESCRIPTOR);
                    onAuth();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAuthSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    onAuthSuccess(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAuthError: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read int first, then string, matching the order Proxy.call wrote them;
                    // swapping them would misread the parcel.
                    int errorCode = data.readInt();
                    onAuthError(errorCode, data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAuthCancel:
                    data.enforceInterface(DESCRIPTOR);
                    onAuthCancel();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onUnauthorized:
                    data.enforceInterface(DESCRIPTOR);
                    onUnauthorized();
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not handled above go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements AuthListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes each argument by type: an Integer as int, anything else as a String. For
             * onAuthError(3, "x") the parcel holds the token, int 3, then "x".
             */
            private void call(int transaction, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (Object arg : args) {
                        if (arg instanceof Integer) {
                            data.writeInt((Integer) arg);
                        } else {
                            // A non-Integer argument that is not a String would fail this cast;
                            // the methods below pass only Strings and boxed ints.
                            data.writeString((String) arg);
                        }
                    }
                    // Flags 0 makes this a two-way call that blocks until the other side's
                    // onTransact returns; readException then rethrows any exception that side
                    // wrote into the reply.
                    remote.transact(transaction, data, reply, 0);
                    reply.readException();
                } finally {
                    // In finally, so both parcels go back to the pool even when transact throws
                    // RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAuth() throws RemoteException {
                call(TRANSACTION_onAuth);
            }

            @Override
            public void onAuthSuccess(String code) throws RemoteException {
                call(TRANSACTION_onAuthSuccess, code);
            }

            @Override
            public void onAuthError(int errorCode, String msg) throws RemoteException {
                // errorCode is boxed to Integer, so call writes it with writeInt, matching the
                // readInt on the Stub side.
                call(TRANSACTION_onAuthError, errorCode, msg);
            }

            @Override
            public void onAuthCancel() throws RemoteException {
                call(TRANSACTION_onAuthCancel);
            }

            @Override
            public void onUnauthorized() throws RemoteException {
                call(TRANSACTION_onUnauthorized);
            }
        }
    }
}
