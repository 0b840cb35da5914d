/*
 * Builds the default list of panel items in the constructor from one of two fixed spec tables,
 * chosen by whether the device has a given feature. A type 1 spec names an executable URI that is
 * remapped and looked up through the executable manager. It becomes an ExecutableItem only when
 * both its package and its activity are enabled. A type 4 spec adds a SpecialItem for its function
 * number. Skipped specs use no position, so added items get consecutive positions from 0. The
 * result is left in tasks.
 */
package app.task.items;

import app.rallatro.samsung.ExecutableInfoUtils;
import app.rallatro.samsung.SemCompat;
import app.rallatro.util.RallaTroUtils;
import app.rallatro.util.AppUtils;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.samsung.android.app.SemExecutableInfo;
import com.samsung.android.app.SemExecutableManager;

import java.util.ArrayList;

public final class PresetTasks {
    /**
     * Each entry is "type,value". The alternate table orders the entries differently and has one
     * fewer.
     */
    public static final String[] defaultTaskSpecs = {"1,executable://com.android.calendar/1687857898", "1,executable://com.sec.android.app.camera/1141080296", "4,1", "1,executable://com.sec.android.app.clockpackage/1347664406", "1,executable://com.android.contacts/1087757667", "1,executable://com.sec.android.app.sbrowser/1593457418", "1,executable://com.android.mms/3063483042"};
    public static final String[] alternateTaskSpecs = {"1,executable://com.android.calendar/1687857898", "4,1", "1,executable://com.sec.android.app.camera/1141080296", "1,executable://com.android.contacts/1087757667", "1,executable://com.sec.android.app.clockpackage/1347664406", "1,executable://com.android.mms/3063483042"};
    /**
     * Gates the extra per-item debug logs.
     */
    public static final boolean debugEnabled = SemCompat.isNotShipBuild();
    public final Context context;
    public final ArrayList<EdgeItem> tasks;
    /**
     * Indexed by the count of items added so far; the tables hold at most seven specs, so the
     * index stays below 7.
     */
    public static final Integer[] taskPositions = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    private final String TAG = "RallaTro.PresetTasks";

    public PresetTasks(Context context) {
        this.context = context;
        tasks = new ArrayList<>();
        Log.i(this.TAG, "setupPresetTasks: ");
        tasks.clear();
        // The service is fetched by name and passed to every executable lookup below.
        SemExecutableManager executableManager = (SemExecutableManager) context.getSystemService("execute");
        String[] taskSpecs;

        if (RallaTroUtils.hasSepFeature(context)) {
            taskSpecs = alternateTaskSpecs;
        } else {
            taskSpecs = defaultTaskSpecs;
        }

        // Each spec is "type,value"; positions advance only for added items
        int posIndex = 0;
        for (String spec : taskSpecs) {
            String[] details = spec.split(",");
            // The position is read before knowing whether an item is added. With the default
            // table, if the camera entry is skipped, the "4,1" item gets position 1 instead of 2.
            int posValue = taskPositions[posIndex];
            int type = Integer.parseInt(details[0]);
            Log.i(this.TAG, "createPresetList: pos :" + posValue + "item[1] :" + details[1]);
            if (type == 4) {
                int function = Integer.parseInt(details[1]);
                // Function 4 is never added and uses no position.
                if (function == 4) {
                    Log.w(this.TAG, "addAdvancedItemToPresetList: function is snap window");
                } else {
                    tasks.add(new SpecialItem(context, posValue, function));
                    String debugLog = " function= " + function ;
                    if (debugEnabled) {
                        Log.i(TAG, "sendDebugLog: " + debugLog);
                    }
                    ++posIndex;
                }
            } else if (type == 1) {
                // The URI is remapped for the device before lookup; a null info logs a warning and
                // skips the spec.
                String executableUri = RallaTroUtils.remapExecutableUri(context, details[1]);
                SemExecutableInfo executableInfo = ExecutableInfoUtils.getExecutableInfo(executableManager, executableUri);
                if (executableInfo == null) {
                    Log.w(this.TAG, "addExecutableItemToPresetList: info is null");
                } else {
                    String packageName = ExecutableInfoUtils.getPackageName(executableInfo);
                    String componentName = ExecutableInfoUtils.getComponentName(executableInfo);
                    ComponentName componentNameObj = new ComponentName(packageName, componentName);
                    // Disabled packages or activities are skipped without a log.
                    if (AppUtils.isPackageEnabled(context, packageName)) {
                        if (AppUtils.isActivityEnabled(context, componentNameObj)) {
                            // Only ids are copied here; ExecutableItem resolves icons and the
                            // label later, inside the package.
                            String executableId = executableInfo.getId();
                            int iconId = executableInfo.getIconId();
                            int smallIconId = executableInfo.getSmallIconId();
                            int labelId = executableInfo.getLabelId();
                            tasks.add(new ExecutableItem(this.context, posValue, executableId, packageName, componentName, iconId, smallIconId, labelId));
                            String debugLog = " id= " + executableInfo.getId();
                            if (debugEnabled) {
                                Log.i(TAG, "sendDebugLog: " + debugLog);
                            }
                            ++posIndex;
                        }
                    }
                }
            }
        }
    }
}
