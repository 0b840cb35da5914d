// Stand-in for the maker's device-id service client (AIDL proxy), which can't be had here; the app transacts itself.
package deviceidaidl;

import android.os.IBinder;

public final class DeviceIdServiceProxy implements IDeviceIdService {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
