package com.samsung.android.app.rallatro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.UserHandle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.samsung.android.app.rallatro.R;
import com.samsung.android.app.rallatro.TestDevice;
import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.desktopmode.SemDesktopModeState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The provider's ONE_HANDED_MODE action and the dialog it opens. */
@RunWith(RobolectricTestRunner.class)
public class EnableOneHandDialogTest {
    private static final String ONE_HANDED_MODE = "com.samsung.android.app.rallatro.action.ONE_HANDED_MODE";
    private Application app;

    @Before
    public void setUp() {
        app = TestDevice.register();
    }

    private void send() {
        app.sendBroadcast(new Intent(ONE_HANDED_MODE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The message is a format string that takes the feature's name as its argument.
     */
    private String notAvailable(int message) {
        return app.getString(message, app.getString(R.string.edge_panel_function_one_had_operation));
    }

    @Test
    public void desktopModeAndFoldMainScreenToastWhyNot() {
        shadowOf(app).setSystemService("desktopmode", new SemDesktopModeManager() {
            @Override
            public SemDesktopModeState getDesktopModeState() {
                // With this desktop mode state, the action only toasts and starts nothing.
                return new SemDesktopModeState(4);
            }
        });
        send();
        assertEquals(notAvailable(R.string.desktop_mode_guide_text), ShadowToast.getTextOfLatestToast());
        // Registered again before the fold case; the toast expected next differs from the desktop
        // mode one.
        TestDevice.register();
        // The fold flag is cleared in finally so it cannot leak into later tests.
        System.setProperty("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_MULTI_FOLD", "true");
        try {
            send();
        } finally {
            System.clearProperty("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_MULTI_FOLD");
        }
        assertEquals(notAvailable(R.string.modifiers_toast_desktop_mode_off), ShadowToast.getTextOfLatestToast());
        // Neither refusal may start the dialog activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void enabledOneHandedModeStartsAfterHalfASecond() {
        // With any_screen_enabled set, no dialog opens. Activation waits half a second: still 0
        // right after the broadcast, 1 after 500 ms.
        Settings.System.putIntForUser(app.getContentResolver(), "any_screen_enabled", 1, UserHandle.USER_CURRENT);
        send();
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), "one_handed_mode_activated", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), "one_handed_mode_activated", 0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void otherwiseTheDialogOpensAndItsButtonOpensTheSettings() {
        // With neither refusal condition nor the setting enabled, the broadcast starts the dialog
        // activity.
        send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EnableOneHandDialog.class.getName(), started.getComponent().getClassName());
        EnableOneHandDialog activity = Robolectric.buildActivity(EnableOneHandDialog.class, started).setup().get();
        // The dialog fragment is looked up by the tag "dialog".
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) fragment.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.samsung.settings.ONEHAND_OPERATION_SETTING", shadowOf(app).getNextStartedActivity().getAction());
    }
}
