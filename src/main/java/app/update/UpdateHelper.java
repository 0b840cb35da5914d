/*
 * Builds the update-check request. buildUpdateCheckUrl turns app, device, SIM and account data
 * into query parameters on the check URL. openUpdateConnection prepares a GET connection for it
 * with timeouts and, when the test flag file is present, auth headers. Both read the same flag
 * file, which also sets the pd parameter and, in the account step, widens the token fields
 * requested.
 */
package app.update;

import app.rallatro.util.RallaTroUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SemSystemProperties;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class UpdateHelper {
    /**
     * Path of the flag file on external storage; only whether it exists is ever checked.
     */
    public static final String flagFilePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "Android/obb/go_to_andromeda.test";

    /**
     * Returns an unconnected connection; the request is sent when the caller reads its input
     * stream.
     */
    public static HttpURLConnection openUpdateConnection(String url, String token, String authUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("GET");
        // Connect and read each time out after 10 seconds.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setInstanceFollowRedirects(true);
        // Asks the server to close the connection after the reply instead of keeping it alive.
        connection.setRequestProperty("Connection", "close");
        // Auth headers are only sent when the test flag file exists
        if (new File(flagFilePath).exists()) {
            connection.setRequestProperty("x-vas-auth-appId", "APP_ID_PLACEHOLDER");
            connection.setRequestProperty("x-vas-auth-token", token);
            connection.setRequestProperty("x-vas-auth-url", authUrl);
        }
        return connection;
    }

    public static String buildUpdateCheckUrl(Context context, String extuk, String cc) {
        String model;
        String mcc;
        String mnc = "";
        int versionCode;
        // The setting "rallatro.update.url" points the check at another server.
        Uri.Builder buildUpon = Uri.parse(System.getProperty("rallatro.update.url", "https://vas.samsungapps.com/stub/stubUpdateCheck.as")).buildUpon();
        // Uri.Builder's append methods return the same builder, so every parameter added through
        // the chained variables ends up on buildUpon, which is the value returned.
        Uri.Builder appendQueryParameter = buildUpon.appendQueryParameter("appId", context.getPackageName()).appendQueryParameter("callerId", context.getPackageName());
        String packageName = context.getPackageName();
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("RallaTro.PackageManagerUtil", e.getMessage(), e);
            // A failed version lookup sends versionCode -1.
            versionCode = -1;
        }
        Uri.Builder appendQueryParameter2 = appendQueryParameter.appendQueryParameter("versionCode", String.valueOf(versionCode));
        // replaceFirst removes only the first occurrence of the prefix; other model strings pass
        // unchanged.
        model = Build.MODEL.replaceFirst("SAMSUNG-", "");
        Uri.Builder appendQueryParameter3 = appendQueryParameter2.appendQueryParameter("deviceId", model);
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        String simOperator = telephonyManager == null ? null : telephonyManager.getSimOperator();
        // The SIM operator is split into mcc and mnc: for "12345", mcc is "123" and mnc is "45". A
        // missing or shorter operator gives an empty mcc.
        if (simOperator == null || simOperator.length() < 3) {
            mcc = "";
        } else {
            mcc = simOperator.substring(0, 3);
        }
        Uri.Builder appendQueryParameter4 = appendQueryParameter3.appendQueryParameter("mcc", mcc);
        TelephonyManager telephonyManager2 = (TelephonyManager) context.getSystemService("phone");
        if (telephonyManager2 != null) {
            String simOperator2 = telephonyManager2.getSimOperator();
            // Needs more than three characters, so a bare three-character operator sends an empty
            // mnc.
            if (simOperator2 != null && simOperator2.length() > 3) {
                mnc = simOperator2.substring(3);
            }
        }
        Uri.Builder appendQueryParameter5 = appendQueryParameter4.appendQueryParameter("mnc", mnc);
        String salesCode = SemSystemProperties.getSalesCode();
        // csc falls back to NONE when empty. systemId is wall-clock time minus time since boot,
        // roughly the boot moment in milliseconds, and abiType is 64, 32 or ex by the first
        // non-empty ABI list. cc carries the account state, and pd is 1 only when the flag file
        // exists.
        appendQueryParameter5.appendQueryParameter("csc", salesCode == null || salesCode.isEmpty() ? "NONE" : salesCode).appendQueryParameter("sdkVer", String.valueOf(Build.VERSION.SDK_INT)).appendQueryParameter("systemId", String.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime())).appendQueryParameter("abiType", Build.SUPPORTED_64_BIT_ABIS.length > 0 ? "64" : Build.SUPPORTED_32_BIT_ABIS.length > 0 ? "32" : "ex").appendQueryParameter("extuk", extuk).appendQueryParameter("cc", cc).appendQueryParameter("pd", new File(flagFilePath).exists() ? "1" : "0").appendQueryParameter("oneUiVersion", String.valueOf(RallaTroUtils.getOneUiVersion()));
        Log.i("i", buildUpon.toString());
        return buildUpon.toString();
    }
}
