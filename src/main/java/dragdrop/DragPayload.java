package dragdrop;

import android.content.ClipData;
import android.content.ClipDescription;
import android.os.PersistableBundle;

/**
 * What a cell's drag carries out of the panel: the component and launch intent of its item.
 */
public class DragPayload {
    public Object component;
    public Object intent;
    public boolean enabled;
    public Object dragAndDropHelper;

    /** A clip for a drag inside the panel, marked as coming from the panel. */
    public ClipData createDefaultClipData() {
        // The label and the boolean extra both carry "from_task_edge"; the item text is empty, so
        // this marker is all that tells the clip apart.
        ClipDescription description = new ClipDescription("from_task_edge", new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});
        PersistableBundle extras = new PersistableBundle();
        extras.putBoolean("from_task_edge", true);
        description.setExtras(extras);
        return new ClipData(description, new ClipData.Item(""));
    }
}
