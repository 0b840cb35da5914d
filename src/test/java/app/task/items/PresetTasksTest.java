package app.task.items;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.samsung.android.app.rallatro.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PresetTasksTest {
    @Test
    public void presetsAreTheInstalledEnabledExecutables() {
        Context context = TestDevice.register();
        TestDevice.installApp("com.android.calendar", "com.android.calendar.MonthActivity", "Calendar", "1687857898");
        TestDevice.installApp("com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockActivity", "Clock", "1347664406");
        TestDevice.installApp("com.android.mms", "com.android.mms.ConversationList", "Messages", "3063483042");
        TestDevice.installApp("com.sec.android.app.sbrowser", "com.sec.android.app.sbrowser.Main", "Internet", "12345");
        TestDevice.installApp("com.android.contacts", "com.android.contacts.People", "Contacts", "1087757667");
        // Contacts stays installed but its component is disabled, so it must not become a preset.
        context.getPackageManager().setComponentEnabledSetting(new ComponentName("com.android.contacts", "com.android.contacts.People"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

        PresetTasks presets = new PresetTasks(context);

        // Four enabled apps are installed, yet only three become presets: the browser is left out
        // and a special item takes slot 1.
        assertEquals(4, presets.tasks.size());
        ExecutableItem calendar = (ExecutableItem) presets.tasks.get(0);
        assertEquals(0, calendar.position);
        // The executable id joins the package with the last installApp argument.
        assertEquals("executable://com.android.calendar/1687857898", calendar.mExecutableId);
        assertEquals("com.android.calendar.MonthActivity", calendar.mClassName);
        SpecialItem screenshot = (SpecialItem) presets.tasks.get(1);
        assertEquals(1, screenshot.position);
        assertEquals(1, screenshot.function);
        assertEquals("com.sec.android.app.clockpackage", ((ExecutableItem) presets.tasks.get(2)).mPackageName);
        // Positions follow list order, 0 to 3.
        assertEquals(2, presets.tasks.get(2).position);
        ExecutableItem messages = (ExecutableItem) presets.tasks.get(3);
        assertEquals(3, messages.position);
        assertEquals("executable://com.android.mms/3063483042", messages.mExecutableId);
    }
}
