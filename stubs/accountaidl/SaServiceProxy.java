// Stand-in for the maker's account service client (AIDL proxy of com.msc.sa.aidl.ISAService), which can't be had here.
package accountaidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Sends each call over the service's binder. */
public final class SaServiceProxy implements ISaService {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String requestAuthKey(String packageName, ISaCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(packageName);
        data.writeStrongBinder(callback == null ? null : callback.asBinder());
        Parcel reply = call(TRANSACTION_requestAuthKey, data);
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public boolean requestAccessToken(Bundle request, String authKey) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeBundle(request);
        data.writeString(authKey);
        Parcel reply = call(TRANSACTION_requestAccessToken, data);
        try {
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void releaseAuthKey(String authKey) throws RemoteException {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        data.writeString(authKey);
        call(TRANSACTION_releaseAuthKey, data).recycle();
    }

    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
