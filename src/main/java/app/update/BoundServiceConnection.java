/*
 * Receives the bind callbacks for two services and picks its behaviour by type. Type 0 serves a
 * device-id lookup owned by a DiagHelper, and any other type serves the account service owned by a
 * SamsungAccountManager. Type 0 reads the id, falls back to the Android id when the id is empty,
 * then runs the ReleaseAction stored in the helper's data field. The other type stores the service
 * interface, asks for an auth key, and then either requests an access token or runs the manager's
 * callback at once. The target must match the type, because each branch casts it without checking.
 */
package app.update;

import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import accountaidl.ISaService;
import accountaidl.SaConstants;
import accountaidl.SaServiceProxy;
import app.diag.DiagHelper;
import deviceidaidl.DeviceIdConstants;
import deviceidaidl.DeviceIdServiceProxy;
import deviceidaidl.IDeviceIdService;

public final class BoundServiceConnection implements ServiceConnection {
    /**
     * Selects the branch in both callbacks: 0 for the device-id service, any other value for the
     * account service.
     */
    public final int type;
    /**
     * Owner object, cast to DiagHelper for type 0 and to SamsungAccountManager otherwise; a
     * mismatch throws ClassCastException inside the callback.
     */
    public final Object target;

    public BoundServiceConnection(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                DiagHelper diagHelper = (DiagHelper) target;
                Object deviceIdService = null;
                try {
                    int deviceIdInterfaceVersion = DeviceIdConstants.interfaceVersion;
                    // A null binder leaves deviceIdService null, which is logged and later
                    // replaced by the Android id.
                    if (iBinder != null) {
                        // An in-process service returns its own interface here; a binder from
                        // another process yields null and is wrapped in a proxy that sends raw
                        // transactions.
                        IInterface localInterface = iBinder.queryLocalInterface("com.samsung.android.deviceidservice.IDeviceIdService");
                        if (localInterface != null && (localInterface instanceof IDeviceIdService)) {
                            deviceIdService = (IDeviceIdService) localInterface;
                        } else {
                            DeviceIdServiceProxy proxy = new DeviceIdServiceProxy();
                            deviceIdService = proxy;
                            proxy.remote = iBinder;
                        }
                    }
                    if (deviceIdService != null) {
                        DeviceIdServiceProxy deviceIdServiceProxy = (DeviceIdServiceProxy) deviceIdService;
                        Parcel data = Parcel.obtain();
                        Parcel reply = Parcel.obtain();
                        String deviceId;
                        // Transaction 1 of the device id service returns the device id
                        try {
                            data.writeInterfaceToken("com.samsung.android.deviceidservice.IDeviceIdService");
                            deviceIdServiceProxy.remote.transact(IDeviceIdService.TRANSACTION_getDeviceId, data, reply, 0);
                            // Rethrows an exception written by the remote side, so a service
                            // failure reaches the handler below and clears the id.
                            reply.readException();
                            deviceId = reply.readString();
                        } finally {
                            reply.recycle();
                            data.recycle();
                        }
                        diagHelper.primary = deviceId;
                        Log.i("a", "onServiceConnected extuk : " + ((String) diagHelper.primary));
                    } else {
                        Log.e("a", "deviceIdService is null");
                        diagHelper.primary = "";
                    }
                } catch (RemoteException | RuntimeException e) {
                    Log.e("a", "onServiceConnected RemoteException : " + e.toString());
                    diagHelper.primary = "";
                }
                // A null service, a thrown call and a null or empty answer all end here with the
                // Android id from secure settings, using the helper's store field as the Context.
                // The ReleaseAction held in data then runs; in UpdateChecker's flow that is the
                // type-0 action, which unbinds this connection and starts the update check.
                if (TextUtils.isEmpty((String) diagHelper.primary)) {
                    diagHelper.primary = Settings.Secure.getString(((Context) diagHelper.store).getContentResolver(), "android_id");
                }
                ((ReleaseAction) diagHelper.data).run();
                return;
            default:
                boolean logEnabled = SamsungAccountManager.logEnabled;
                Log.i("h", "onServiceConnected()");
                int saInterfaceVersion = SaConstants.interfaceVersion;
                ISaService saService = null;
                if (iBinder != null) {
                    // Makes the same local-or-proxy choice as the device-id branch, here for the
                    // account service interface.
                    IInterface localInterface = iBinder.queryLocalInterface("com.msc.sa.aidl.ISAService");
                    if (localInterface != null && (localInterface instanceof ISaService)) {
                        saService = (ISaService) localInterface;
                    } else {
                        SaServiceProxy saServiceProxy = new SaServiceProxy();
                        saService = saServiceProxy;
                        saServiceProxy.remote = iBinder;
                    }
                }
                SamsungAccountManager samsungAccountManager = (SamsungAccountManager) target;
                // Stored before use so the release step can later release the auth key and
                // onServiceDisconnected can clear it.
                samsungAccountManager.saService = saService;
                Context context = samsungAccountManager.context;
                Log.i("h", "requestAccessToken()");
                ISaService iSaService = samsungAccountManager.saService;
                // True only when the binder was null; the manager is marked FAIL and its callback
                // runs, so the check carries on without account data.
                if (iSaService == null) {
                    Log.i("h", "ISaService is null");
                    samsungAccountManager.state = "FAIL";
                    samsungAccountManager.callback.run();
                    return;
                }
                try {
                    // The auth key returned here is kept for the token request and later released
                    // by the callback.
                    samsungAccountManager.authKey = ((SaServiceProxy) iSaService).requestAuthKey(context.getPackageName(), samsungAccountManager.accountCallback);
                    // With no account of the sign-in type on the device there is no token to ask
                    // for, so the callback runs now and the state is left as it was.
                    if (AccountManager.get(context).getAccountsByType("com.osp.app.signin").length <= 0) {
                        samsungAccountManager.callback.run();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // The bundle always asks for cc; when the test flag file exists it also asks
                    // for the access token and auth server URL, which the update request sends as
                    // headers in that case. This method does not run the callback on this path.
                    bundle.putStringArray("additional", new File(UpdateHelper.flagFilePath).exists() ? new String[]{"cc", "access_token", "auth_server_url"} : new String[]{"cc"});
                    ((SaServiceProxy) samsungAccountManager.saService).requestAccessToken(bundle, samsungAccountManager.authKey);
                    return;
                } catch (RemoteException | RuntimeException e2) {
                    Log.e("h", "requestAccessToken() RemoteException : " + e2.toString());
                    samsungAccountManager.state = "FAIL";
                    samsungAccountManager.callback.run();
                    return;
                }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                Log.i("a", "onServiceDisconnected");
                return;
            default:
                boolean logEnabled = SamsungAccountManager.logEnabled;
                // Clears the stored interface, so the release step skips releaseAuthKey after the
                // service has gone.
                Log.d("h", "onServiceDisconnected()");
                ((SamsungAccountManager) target).saService = null;
                return;
        }
    }
}
