package logging;

import android.content.Context;
import android.os.AsyncTask;

import app.task.items.EdgeItem;

import com.samsung.android.app.rallatro.settings.EdgeSettingItemView;
import com.samsung.android.app.rallatro.settings.RallaTroSettings;

import java.util.ArrayList;

/**
 * Status log of the panel, or of the settings' preview of it: how many of its slots hold an item, handed to the
 * context-log service through the logger.
 */
public class LoadAvailableTask extends AsyncTask<Void, Void, Void> {
    private final Logger logger;
    private final Context context;
    private final ArrayList<EdgeItem> items;

    public LoadAvailableTask(Logger logger, Context context, ArrayList<EdgeItem> items) {
        this.logger = logger;
        this.context = context;
        this.items = items;
    }

    /**
     * The grid's views are read here, on the constructing thread, not in doInBackground.
     */
    public LoadAvailableTask(RallaTroSettings settings, Context context) {
        this(Logger.getInstance(), context, previewItems(settings));
    }

    private static ArrayList<EdgeItem> previewItems(RallaTroSettings settings) {
        ArrayList<EdgeItem> items = new ArrayList<>();
        for (int index = 0; index < settings.panelGrid.getChildCount(); index++) {
            // Every child of panelGrid must be an EdgeSettingItemView, or the cast throws.
            items.add(((EdgeSettingItemView) settings.panelGrid.getChildAt(index)).getItem());
        }
        return items;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        int bound = 0;
        for (EdgeItem item : items) {
            // Null items are empty slots: 5 slots with 2 nulls log bound 3, slots 5.
            bound += item == null ? 0 : 1;
        }
        logger.logStatus(context, bound, items.size());
        return null;
    }
}
