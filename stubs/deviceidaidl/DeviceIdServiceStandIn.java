// Stand-in for the maker's device-id service (com.samsung.android.deviceidservice's binder), which can't be had here:
// it makes one random id when it starts and answers it to every caller.
package deviceidaidl;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public final class DeviceIdServiceStandIn extends Binder {
    public final String deviceId = UUID.randomUUID().toString();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != IDeviceIdService.TRANSACTION_getDeviceId) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(IDeviceIdService.DESCRIPTOR);
        reply.writeNoException();
        reply.writeString(deviceId);
        return true;
    }
}
