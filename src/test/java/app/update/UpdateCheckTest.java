package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.rallatro.util.ModelLoaderHolder;
import com.samsung.android.app.rallatro.TestDevice;
import com.samsung.android.app.rallatro.settings.RallaTroSettings;

import java.util.ArrayList;
import java.util.Map;

import accountaidl.SaServiceStandIn;
import deviceidaidl.DeviceIdServiceStandIn;
import updateserver.UpdateServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private Context context;
    private SharedPreferences prefs;
    private UpdateServerStandIn server;
    private ActivityController<RallaTroSettings> screen;
    private int versionCode;

    @Before
    public void setUp() throws Exception {
        // The device: its services, the store app, the account service, an android_id.
        context = TestDevice.register();
        // The store app must be installed for the dialog's Update button to open it.
        TestDevice.installApp("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main", "Store", null);
        Intent account = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE").setClassName("com.osp.app.signin", "com.msc.sa.service.RequestService");
        // The account service's intent binds to a local binder that the check talks to.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(account, account.getComponent(), new SaServiceStandIn(context));
        // android_id is the fallback identifier the tests expect in extuk.
        Settings.Secure.putString(context.getContentResolver(), "android_id", "a1b2c3d4");
        // versionCode + 1 on the server means an update exists; versionCode itself means none.
        versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        prefs = context.getSharedPreferences("update_preference", 0);
    }

    @After
    public void tearDown() {
        // The property points the checker at the local server; clearing it keeps the url from
        // reaching other tests.
        System.clearProperty("rallatro.update.url");
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void newerVersionShowsDialogThatOpensStoreOrPutsCheckOffForADay() {
        // With an account, this SIM and the device-id service installed, the check sends that
        // service's id as extuk.
        shadowOf(AccountManager.get(context)).addAccount(new Account("user@example.com", "com.osp.app.signin"));
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimOperator("46001");
        shadowOf(telephony).setSimCountryIso("cn");
        TestDevice.installApp("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.Main", "Device ID", null);
        DeviceIdServiceStandIn deviceIds = new DeviceIdServiceStandIn();
        Intent deviceId = new Intent().setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(deviceId, deviceId.getComponent(), deviceIds);

        UpdateChecker checker = openSettings(versionCode + 1);
        assertTrue(checker.dialog.isShowing());
        assertEquals(deviceIds.deviceId, server.lastQuery.get("extuk"));
        assertEquals("CN", server.lastQuery.get("cc"));

        // Update opens the store with this package as GUID and drops the dialog.
        click(checker.dialog, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main"), store.getComponent());
        assertEquals(context.getPackageName(), store.getStringExtra("GUID"));
        assertNull(checker.dialog);

        // "Update" leaves the check due, so the next resume asks again; "Cancel" puts it off.
        screen.pause().resume();
        // Waits for the check started by that resume, whose dialog Cancel then dismisses.
        finish(checker);
        click(checker.dialog, AlertDialog.BUTTON_NEGATIVE);
        // Cancel stamps update_time with the current time, which puts the next check off.
        assertTrue(prefs.getLong("update_time", -1) > System.currentTimeMillis() - 60000);
        UpdateCheckTask last = checker.updateTask;
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The resume after Cancel starts no new task, so the same task object is still held.
        assertSame(last, checker.updateTask);
    }

    @Test
    public void noNewerVersionShowsNoDialogAndStampsTheCheckTime() {
        UpdateChecker checker = openSettings(versionCode);
        assertNull(checker.dialog);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(prefs.getBoolean("update_exist", true));
        assertTrue(prefs.getLong("update_time", -1) > System.currentTimeMillis() - 60000);
    }

    @Test
    public void withoutAccountOrDeviceIdServiceTheCheckRunsWithAndroidId() {
        // A China SIM asks for the device-id service, which is not installed here.
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        UpdateChecker checker = openSettings(versionCode + 1);
        // Without account or device-id service, extuk falls back to android_id; with no SIM
        // country, cc is NONE.
        assertEquals("a1b2c3d4", server.lastQuery.get("extuk"));
        assertEquals("NONE", server.lastQuery.get("cc"));
        assertTrue(checker.dialog.isShowing());
    }

    @Test
    public void deviceIdServiceThatCannotBeBoundLeavesTheCheckToAndroidId() {
        ComponentName service = chinaSimWithDeviceIdService();
        // The service is installed but cannot be bound, which must fall back too.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(service);
        openSettings(versionCode + 1);
        assertEquals("a1b2c3d4", server.lastQuery.get("extuk"));
    }

    @Test
    public void servicesAnsweringAnErrorLeaveTheCheckToAndroidId() {
        ComponentName service = chinaSimWithDeviceIdService();
        // Every call is answered with a SecurityException, used for both the account and the
        // device-id service.
        Binder refusing = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeException(new SecurityException("caller not allowed"));
                return true;
            }
        };
        Intent account = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE").setClassName("com.osp.app.signin", "com.msc.sa.service.RequestService");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(account, account.getComponent(), refusing);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(service), service, refusing);
        openSettings(versionCode + 1);
        assertEquals("a1b2c3d4", server.lastQuery.get("extuk"));
    }

    @Test
    public void pausingSettingsCancelsTheRunningCheck() {
        startServer(versionCode + 1);
        // The task's work is held, so the check that the settings screen starts on resume is
        // still running when the screen pauses.
        ArrayList<Runnable> held = new ArrayList<>();
        // Queued work goes into held instead of running, so the task stays RUNNING.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        screen = Robolectric.buildActivity(RallaTroSettings.class).setup();
        UpdateChecker checker = screen.get().updateChecker;
        UpdateCheckTask task = checker.updateTask;
        assertEquals(AsyncTask.Status.RUNNING, task.getStatus());

        screen.pause();
        // The cancel lands only once the model loader's looper runs.
        shadowOf(ModelLoaderHolder.loader.handler.getLooper()).idle();
        assertTrue(task.isCancelled());
        // Running the held work after the cancel must show no dialog and stamp no time.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(checker.dialog);
        // -1 is the default, so update_time was never written.
        assertEquals(-1, prefs.getLong("update_time", -1));
    }

    /** Opens the settings screen, whose resume starts the check, and waits for the check's result. */
    private UpdateChecker openSettings(int latestVersion) {
        startServer(latestVersion);
        screen = Robolectric.buildActivity(RallaTroSettings.class).setup();
        UpdateChecker checker = screen.get().updateChecker;
        finish(checker);
        return checker;
    }

    /** A China SIM, which asks for the device-id service, and that service installed. */
    private ComponentName chinaSimWithDeviceIdService() {
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        TestDevice.installApp("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.Main", "Device ID", null);
        return new ComponentName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
    }

    private void startServer(int latestVersion) {
        try {
            // The server offers latestVersion for this package only.
            server = new UpdateServerStandIn(Map.of(context.getPackageName(), latestVersion));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty("rallatro.update.url", server.url());
    }

    private static void finish(UpdateChecker checker) {
        // The task is polled against wall-clock time, idling the main looper each turn, for up to
        // 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // updateTask is null until a resume starts the check.
            if (checker.updateTask != null && checker.updateTask.getStatus() == AsyncTask.Status.FINISHED) {
                return;
            }
            Thread.yield();
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("the update check did not finish");
    }

    private static void click(AlertDialog dialog, int button) {
        // Idling runs the work the click posts before the test checks its effects.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
