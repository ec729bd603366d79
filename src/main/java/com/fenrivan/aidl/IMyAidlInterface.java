/*
 * Defines a one-method Binder interface that returns a service name. A service subclasses Stub and
 * implements getServiceName. A client passes its IBinder to Stub.asInterface, which returns the
 * Stub itself when both sides share a process. Otherwise it returns a Proxy that packs the call
 * into a Parcel, sends it through transact, and lets onTransact unpack it on the serving side.
 */
package com.fenrivan.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL测试类
 */
public interface IMyAidlInterface extends IInterface
{

    String getServiceName() throws RemoteException;

    public abstract static class Stub extends Binder implements IMyAidlInterface
    {
        /**
         * Interface token written by Proxy, checked by onTransact and registered by
         * attachInterface, so all three must use this same string.
         */
        private static final String DESCRIPTOR = "com.fenrivan.aidl.IMyAidlInterface";

        /**
         * Call code shared by Proxy and onTransact; any added method needs its own distinct code.
         */
        static final int TRANSACTION_getServiceName = IBinder.FIRST_CALL_TRANSACTION;

        public Stub()
        {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface finds
            // it and skips the Proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IMyAidlInterface interface,
         * generating a proxy if needed.
         */
        public static IMyAidlInterface asInterface(IBinder obj)
        {
            // A null binder yields null rather than a Proxy.
            if ((obj == null))
            {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMyAidlInterface)))
            {
                return ((IMyAidlInterface) iin);
            }
            // No local object was found, so the binder lives in another process and calls must go
            // through transact.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder()
        {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException
        {
            switch (code)
            {
            // Answers the framework's descriptor query with the interface token.
            case INTERFACE_TRANSACTION:
            {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_getServiceName:
            {
                // Throws if the Parcel's leading token is not DESCRIPTOR, and consumes the token
                // so the later reads line up.
                data.enforceInterface(DESCRIPTOR);
                String _result = this.getServiceName();
                // The no-exception header must come before the result because Proxy calls
                // readException before readString.
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
            }
            // Codes not handled here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMyAidlInterface
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public String getServiceName() throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try
                {
                    // Token goes first, matching enforceInterface on the serving side.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes this a two-way call that blocks until the reply is filled.
                    mRemote.transact(Stub.TRANSACTION_getServiceName, _data,
                            _reply, 0);
                    // Rethrows any exception the service wrote in place of the no-exception
                    // header.
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally
                {
                    // Both Parcels return to the pool even when transact or a read throws, so the
                    // result must be read before this point.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
