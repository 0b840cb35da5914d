package logging;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.task.items.EdgeItem;

import java.util.ArrayList;

/**
 * Status log of the panel: how many of its slots hold an item.
 */
public class LoadAvailableTask extends AsyncTask<Void, Void, Void> {
    private final ArrayList<EdgeItem> items;

    public LoadAvailableTask(Logger logger, Context context, ArrayList<EdgeItem> items) {
        this.items = items;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        int bound = 0;
        for (EdgeItem item : items) {
            bound += item == null ? 0 : 1;
        }
        Log.d("RallaTro.Logger", "status: " + bound + " of " + items.size() + " slots bound");
        return null;
    }
}
