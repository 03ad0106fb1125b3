package com.tencent.wemeet.sdk.auth.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder of WxLoginService: a screen in another process (the pay page in the web process)
 * asks the main process for a WeChat authorization and hears the outcome through its
 * AuthListener. Written as the aidl tool writes a binder interface, since AuthListener is
 * hand-written too.
 */
public interface IWxLoginService extends IInterface {
    void addAuthListener(AuthListener listener) throws RemoteException;

    /** The local side, returned by WxLoginService.onBind. */
    abstract class Stub extends Binder implements IWxLoginService {
        private static final String DESCRIPTOR = "com.tencent.wemeet.sdk.auth.remote.IWxLoginService";
        static final int TRANSACTION_addAuthListener = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder: the object itself in its own process, a Proxy elsewhere. */
        public static IWxLoginService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IWxLoginService) {
                return (IWxLoginService) local;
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
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_addAuthListener:
                    data.enforceInterface(DESCRIPTOR);
                    addAuthListener(AuthListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IWxLoginService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void addAuthListener(AuthListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    remote.transact(TRANSACTION_addAuthListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
