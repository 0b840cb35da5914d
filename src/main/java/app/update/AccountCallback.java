package app.update;

import android.os.Bundle;

import accountaidl.ISaCallback;

/**
 * Receives the account service's answer to the access-token request and goes on with the update
 * check: the result's country code becomes the state sent as cc, "FAIL" on an error.
 */
public final class AccountCallback extends ISaCallback.Stub {
    public final SamsungAccountManager manager;

    public AccountCallback(SamsungAccountManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceiveAccessToken(boolean isSuccess, Bundle resultData) {
        SamsungAccountManager manager = this.manager;
        if (isSuccess && resultData != null) {
            // A success without cc still gives FAIL; token and auth URL keep their old values when
            // absent.
            manager.state = resultData.getString("cc", "FAIL");
            manager.token = resultData.getString("access_token", manager.token);
            manager.authUrl = resultData.getString("auth_server_url", manager.authUrl);
        } else {
            manager.state = "FAIL";
        }
        // Runs on both paths, so the update check always continues; callback must be set before
        // the request.
        manager.callback.run();
    }
}
