// Stand-in for the maker's account service interface (AIDL com.msc.sa.aidl.ISAService), which can't be had here.
package accountaidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISaService extends IInterface {
    String DESCRIPTOR = "com.msc.sa.aidl.ISAService";
    int TRANSACTION_requestAuthKey = 1;
    int TRANSACTION_requestAccessToken = 2;
    int TRANSACTION_releaseAuthKey = 3;

    /** Registers the callback for this package and returns the key that later requests name. */
    String requestAuthKey(String packageName, ISaCallback callback) throws RemoteException;

    /** Asks for the signed-in account's data; the answer comes to the key's callback. */
    boolean requestAccessToken(Bundle request, String authKey) throws RemoteException;

    void releaseAuthKey(String authKey) throws RemoteException;
}
