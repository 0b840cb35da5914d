// Stand-in for the maker's device-id service interface (AIDL), which can't be had here.
package deviceidaidl;

import android.os.IInterface;

public interface IDeviceIdService extends IInterface {
    String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
    /** Transaction 1 answers the device id as a string. */
    int TRANSACTION_getDeviceId = 1;
}
