// Stand-in for the maker's account service (com.osp.app.signin's RequestService binder), which can't be had here:
// it answers from the accounts of type com.osp.app.signin that the device's AccountManager holds.
package accountaidl;

import android.accounts.AccountManager;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public final class SaServiceStandIn extends Binder {
    public final Context context;
    public final HashMap<String, IBinder> callbacks = new HashMap<>();

    public SaServiceStandIn(Context context) {
        this.context = context;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case ISaService.TRANSACTION_requestAuthKey: {
                data.enforceInterface(ISaService.DESCRIPTOR);
                String key = data.readString() + ":" + UUID.randomUUID();
                callbacks.put(key, data.readStrongBinder());
                reply.writeNoException();
                reply.writeString(key);
                return true;
            }
            case ISaService.TRANSACTION_requestAccessToken: {
                data.enforceInterface(ISaService.DESCRIPTOR);
                Bundle request = data.readBundle(getClass().getClassLoader());
                IBinder callback = callbacks.get(data.readString());
                boolean signedIn = AccountManager.get(context).getAccountsByType("com.osp.app.signin").length > 0;
                if (callback != null) {
                    // The answer comes later, on the service's own thread, as a real service's does.
                    Bundle result = signedIn ? buildResult(request) : null;
                    new Handler(Looper.getMainLooper()).post(() -> answer(callback, result));
                }
                reply.writeNoException();
                reply.writeInt(callback != null ? 1 : 0);
                return true;
            }
            case ISaService.TRANSACTION_releaseAuthKey:
                data.enforceInterface(ISaService.DESCRIPTOR);
                callbacks.remove(data.readString());
                reply.writeNoException();
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private Bundle buildResult(Bundle request) {
        String[] additional = request == null ? null : request.getStringArray("additional");
        TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
        String country = telephonyManager == null ? null : telephonyManager.getSimCountryIso();
        Bundle result = new Bundle();
        result.putString("cc", (TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country).toUpperCase(Locale.ROOT));
        if (additional != null && Arrays.asList(additional).contains("access_token")) {
            result.putString("access_token", UUID.randomUUID().toString());
        }
        return result;
    }

    private static void answer(IBinder callback, Bundle result) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(ISaCallback.DESCRIPTOR);
            data.writeInt(result != null ? 1 : 0);
            data.writeBundle(result);
            callback.transact(ISaCallback.TRANSACTION_onReceiveAccessToken, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // The caller is gone; nobody is left to answer.
        } finally {
            data.recycle();
        }
    }
}
