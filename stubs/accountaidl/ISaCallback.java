// Stand-in for the maker's account service callback interface (AIDL), which can't be had here.
package accountaidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISaCallback extends IInterface {
    String DESCRIPTOR = "com.msc.sa.aidl.ISACallback";
    int TRANSACTION_onReceiveAccessToken = 1;

    void onReceiveAccessToken(boolean isSuccess, Bundle resultData) throws RemoteException;

    /** The receiving side: unpacks the service's call and hands it to onReceiveAccessToken. */
    abstract class Stub extends Binder implements ISaCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onReceiveAccessToken) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            boolean isSuccess = data.readInt() != 0;
            onReceiveAccessToken(isSuccess, data.readBundle(getClass().getClassLoader()));
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }
}
