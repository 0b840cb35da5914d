package rallatro.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ExecutableUriTest {
    @Test
    public void storedIntentKeepsComponentFlagsAndExtras() {
        Intent intent = new Intent("com.example.action.OPEN");
        intent.setComponent(new ComponentName("com.example.notes", "com.example.notes.NoteActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("title", "Shopping list");
        intent.putExtra("count", 3);
        intent.putExtra("ids", new int[]{4, 5, 6});
        intent.putExtra("tags", new String[]{"home", "a b"});
        intent.putExtra("pages", new ArrayList<>(Arrays.asList(7, 8)));
        // "names" comes before "pages" in the extras, so the String list is met first.
        intent.putStringArrayListExtra("names", new ArrayList<>(Arrays.asList("x", "y")));

        Intent parsed = RallaTroHelper.parseExecutableIntent(RallaTroHelper.toExecutableUri(intent));

        assertEquals(intent.getComponent(), parsed.getComponent());
        assertEquals(intent.getAction(), parsed.getAction());
        assertEquals(intent.getFlags(), parsed.getFlags());
        assertEquals("Shopping list", parsed.getStringExtra("title"));
        assertEquals(3, parsed.getIntExtra("count", 0));
        assertArrayEquals(new int[]{4, 5, 6}, parsed.getIntArrayExtra("ids"));
        assertArrayEquals(new String[]{"home", "a b"}, parsed.getStringArrayExtra("tags"));
        assertEquals(Arrays.asList(7, 8), parsed.getIntegerArrayListExtra("pages"));
        assertEquals(Arrays.asList("x", "y"), parsed.getStringArrayListExtra("names"));
    }
}
