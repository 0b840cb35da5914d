// Stand-in for the maker's diagnostics-agent SDK event: the log path, the result code, and the memory
// and storage figures a report carries.
package common;

import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventBuilder {
    public Object logPath;
    public Object resultCode;

    public static JSONObject getVmMemory() throws JSONException {
        Runtime runtime = Runtime.getRuntime();
        return new JSONObject().put("total", runtime.totalMemory()).put("free", runtime.freeMemory())
                .put("max", runtime.maxMemory());
    }

    public static JSONObject getNativeMemory() throws JSONException {
        return new JSONObject().put("total", Debug.getNativeHeapSize()).put("free", Debug.getNativeHeapFreeSize())
                .put("allocated", Debug.getNativeHeapAllocatedSize());
    }

    public static JSONObject getStorage() {
        JSONObject storage = new JSONObject();
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            storage.put("total", statFs.getTotalBytes()).put("available", statFs.getAvailableBytes());
        } catch (Exception e) {
            // An unreadable file system leaves the figures out.
        }
        return storage;
    }
}
