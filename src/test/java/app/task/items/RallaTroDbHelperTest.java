package app.task.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import app.viewmodel.ObjectPoolViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RallaTroDbHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savesEachItemTypeInItsSlotAndReadsItBack() {
        RallaTroDbHelper store = RallaTroDbHelper.getInstance();
        // The last three numbers are stored ids that must come back unchanged as large icon, small
        // icon and label.
        store.updateItem(context, 0, new ExecutableItem(context, 0, "executable://com.example.cal/1687857898", "com.example.cal", "com.example.cal.Main", 11, 12, 13));
        // Image widths 8 and 4 differ so the checks can tell the large image from the small one.
        store.updateItem(context, 1, new ActivityItem(context, 1, "com.example.notes", "Notes", "#Intent;action=OPEN;end", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        store.updateItem(context, 2, new LauncherItem(context, 2, "com.example.web", "Web", "#Intent;action=VIEW;end", Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888)));
        store.updateItem(context, 3, new SpecialItem(context, 3, 2));
        // Slot 3 is written twice; the second write replaces the first, so five items come back,
        // with function 1.
        store.updateItem(context, 3, new SpecialItem(context, 3, 1));
        store.updateItem(context, 4, new ShortcutInfoItem(context, 4, "compose", "com.example.chat"));

        // The checks index the list by slot, which here matches the saving order.
        ArrayList items = RallaTroDbHelper.getAllItems(context);
        assertEquals(5, items.size());
        ExecutableItem executable = (ExecutableItem) items.get(0);
        assertEquals("executable://com.example.cal/1687857898", executable.mExecutableId);
        assertEquals("com.example.cal", executable.mPackageName);
        assertEquals("com.example.cal.Main", executable.mClassName);
        assertEquals(11, executable.mLargeIconId);
        assertEquals(12, executable.mSmallIconId);
        assertEquals(13, executable.mLabelId);
        ActivityItem activity = (ActivityItem) items.get(1);
        assertEquals(1, activity.position);
        assertEquals("com.example.notes", activity.packageName);
        assertEquals("Notes", activity.label);
        assertEquals("#Intent;action=OPEN;end", activity.intent);
        assertEquals(8, activity.largeImage.getWidth());
        assertEquals(4, activity.smallImage.getWidth());
        LauncherItem launcher = (LauncherItem) items.get(2);
        assertEquals("com.example.web", launcher.mPackageName);
        assertEquals("Web", launcher.mLabel);
        assertEquals("#Intent;action=VIEW;end", launcher.intent);
        assertEquals(6, launcher.mLargeImage.getWidth());
        assertEquals(1, ((SpecialItem) items.get(3)).function);
        ShortcutInfoItem shortcut = (ShortcutInfoItem) items.get(4);
        assertEquals(4, shortcut.position);
        assertEquals("compose", shortcut.shortcutId);
        assertEquals("com.example.chat", shortcut.packageName);

        // Deleting slot 1 removes only that row; the other slots keep their positions.
        RallaTroDbHelper.deleteItem(context, 1);
        ArrayList left = RallaTroDbHelper.getAllItems(context);
        assertEquals(4, left.size());
        for (Object item : left) {
            assertTrue(((EdgeItem) item).position != 1);
        }
        RallaTroDbHelper.deleteAllItems(context);
        assertEquals(0, RallaTroDbHelper.getItemCount(context));
    }

    @Test
    public void clearingTheObjectPoolEmptiesIt() {
        ObjectPoolViewModel model = new ObjectPoolViewModel();
        model.pool.put(1, "entry");
        // onCleared is called directly here; it must empty the pool.
        model.onCleared();
        assertEquals(0, model.pool.size());
    }
}
