/*
 * Holds the state shared by the account-service connection, its release step and the update
 * request. That is the service interface, the auth key and the callback, plus the state, token and
 * auth URL that the request sends.
 */
package app.update;

import android.content.Context;

import accountaidl.ISaService;
import app.rallatro.samsung.SemCompat;

public final class SamsungAccountManager {
    public static final boolean logEnabled = SemCompat.isNotShipBuild();
    public String authKey;
    public ISaService saService;
    public BoundServiceConnection serviceConnection;
    public ReleaseAction callback;
    public String state = "NONE";
    public String token = "";
    public String authUrl = "";
    public final AccountCallback accountCallback = new AccountCallback(this);
    public final Context context;

    public SamsungAccountManager(Context context) {
        this.context = context;
    }
}
