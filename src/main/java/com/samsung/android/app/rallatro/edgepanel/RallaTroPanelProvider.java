/*
 * Runs the edge panel. It handles the panel's enable, disable and update callbacks and a set of
 * broadcast actions that open, close or refresh the panel, launch shortcuts, start one-handed mode
 * or screen recording, and record analytics. Panel items live in the RallaTroDbHelper singleton,
 * and the shared "pref" preferences carry panel_enabled, the first-launch flag and the column
 * count between callbacks. Longer work goes to ModelLoaderHolder.loader or to the main-looper
 * PanelMessageHandler rather than running in the callback, and onReceive records its context in
 * appContext before any action reads it.
 */
package com.samsung.android.app.rallatro.edgepanel;

import view.compat.ShortcutRefreshTask;

import app.task.items.EdgeItem;

import shortcut.PanelProviderTask;

import app.rallatro.util.SaLogger;
import app.rallatro.util.RallaTroUtils;
import app.rallatro.util.CocktailBarHelper;
import app.rallatro.util.ModelLoaderHolder;

import app.rallatro.samsung.UserHandleUtils;
import app.rallatro.samsung.ExecutableInfoUtils;
import app.rallatro.samsung.SemCompat;
import app.rallatro.samsung.DesktopModeUtils;
import app.rallatro.samsung.FloatingFeatureUtils;

import app.task.items.RallaTroDbHelper;
import app.task.items.PresetTasks;

import app.rallatro.backup.PanelMessageHandler;

import app.config.BuildFlags;

import reflection.ReflectionCache;

import sorting.PositionExtractor;

import dradalia.util.SdkHelper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.app.SemExecutableInfo;
import com.samsung.android.app.SemExecutableManager;
import com.samsung.android.app.rallatro.R;
import com.samsung.android.app.rallatro.ui.EnableOneHandDialog;
import com.samsung.android.cocktailbar.SemCocktailBarManager;
import com.samsung.android.cocktailbar.SemCocktailProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class RallaTroPanelProvider extends SemCocktailProvider {
    /**
     * Computed once at class load; when true, package names are also written to the log.
     */
    public static final boolean debug = SemCompat.isNotShipBuild();
    public Context appContext;
    public final RallaTroDbHelper repository = RallaTroDbHelper.getInstance();
    /**
     * Bound to the main looper, so the messages onReceive sends (1 carrying MODIFY_PACKAGE extras,
     * 201 for the screenshot action) are handled on the main thread.
     */
    public final PanelMessageHandler handler = new PanelMessageHandler(this, Looper.getMainLooper(), 3);

    /**
     * Keeps only the executable infos whose package equals packageName and passes a non-empty
     * match list to the repository. The panel item for the package is refreshed either way, even
     * when no executable infos could be read.
     */
    public static void updatePackage(RallaTroPanelProvider provider, Context context, String packageName) {
        provider.getClass();
        List list = ExecutableInfoUtils.getExecutableInfos(ExecutableInfoUtils.getExecutableManager(context));
        if (list != null) {
            ArrayList matched = new ArrayList<>();
            for (SemExecutableInfo info : (List<SemExecutableInfo>) list) {
                if (TextUtils.equals(ExecutableInfoUtils.getPackageName(info), packageName)) {
                    matched.add(info);
                }
            }
            if (!matched.isEmpty()) {
                provider.repository.updateItemsForPackage(context, matched, packageName);
            }
        }
        CocktailBarHelper.updatePackageItem(context, packageName);
    }

    /**
     * Removes every panel item whose key equals packageName, except items of type 5, then rewrites
     * the rest so positions run consecutively from 0. Items are sorted first so the survivors keep
     * their relative order. For example, positions 0, 1 and 2 with a match at 1 become the old 0
     * at position 0 and the old 2 at position 1.
     */
    public final void removeRallaTroItem(Context context, String packageName) {
        Log.i("RallaTro.Provider", "removeRallaTroItem");
        try {
            repository.getClass();
            ArrayList list = RallaTroDbHelper.getAllItems(context);
            list.sort(Comparator.comparingInt(new PositionExtractor(1)));
            ListIterator iterator = list.listIterator();
            int index = 0;
            boolean removed = false;
            while (iterator.hasNext()) {
                EdgeItem item = (EdgeItem) iterator.next();
                String itemPackage = item.getKey();
                // Type 5 items are never removed, even when their key matches.
                if (item.itemType == 5 || !TextUtils.equals(packageName, itemPackage)) {
                    continue;
                }
                if (debug) {
                    Log.i("RallaTro.Provider", "package=" + packageName);
                }
                iterator.remove();
                removed = true;
            }
            if (removed) {
                repository.getClass();
                // The table is cleared and refilled from the sorted survivors, which closes the
                // gaps left by removed items; when nothing was removed, the table is left as it
                // is.
                RallaTroDbHelper.deleteAllItems(context);
                // Rewrite the remaining items with consecutive positions
                for (; index < list.size(); index++) {
                    this.repository.updateItem(context, index, (EdgeItem) list.get(index));
                }
            }
        } catch (NullPointerException e) {
            Log.e("RallaTro.Provider", e.toString());
        }
        CocktailBarHelper.updatePanel(context);
    }

    @Override
    public final void onCocktailEnabled(Context context) {
        super.onCocktailEnabled(context);
        Log.i("RallaTro.Provider", "onCocktailEnabled");
        // Both update times are reset to -1, the same reset done on MY_PACKAGE_REPLACED.
        SdkHelper.saveUpdateTime(context, -1L, "update_time_panel");
        SdkHelper.saveUpdateTime(context, -1L, "update_time");
        // panel_enabled records the state for other readers of the "pref" preferences; apply
        // writes it asynchronously.
        SharedPreferences.Editor edit = context.getSharedPreferences("pref", 0).edit();
        edit.putBoolean("panel_enabled", true);
        edit.apply();
        // The follow-up work runs on the loader executor, with mode 4 here and mode 2 on disable.
        ModelLoaderHolder.loader.execute(new PanelProviderTask(context, 4));
    }

    @Override
    public final void onCocktailDisabled(Context context) {
        super.onCocktailDisabled(context);
        Log.i("RallaTro.Provider", "onCocktailDisabled");
        SharedPreferences.Editor edit = context.getSharedPreferences("pref", 0).edit();
        edit.putBoolean("panel_enabled", false);
        edit.apply();
        ModelLoaderHolder.loader.execute(new PanelProviderTask(context, 2));
    }

    /**
     * On the first call after install, it seeds data and returns. Later calls only refresh pending
     * shortcuts, and only when the default home app is one specific launcher package.
     */
    public final void onCocktailUpdate(Context context, SemCocktailBarManager manager, int[] cocktailIds) {
        SharedPreferences sharedPreferences;
        Intent intent;
        String homePackageName;
        Log.i("RallaTro.Provider", "onCocktailUpdate");
        sharedPreferences = context.getSharedPreferences("pref", 0);
        // The key is spelled exactly as stored. It defaults to true, so a fresh install takes this
        // branch once, and the flag is cleared below.
        if (sharedPreferences.getBoolean("is_fisrt_launch", true)) {
            Log.i("RallaTro.Provider", "This is first launch. Setup preset data!");
            SharedPreferences.Editor edit = sharedPreferences.edit();
            repository.getClass();
            // Presets are written only into an empty table, so existing items are never
            // overwritten; each preset is stored at its own position.
            if (RallaTroDbHelper.getItemCount(context) <= 0) {
                PresetTasks presetTasks = new PresetTasks(context);
                if (presetTasks.tasks != null && !presetTasks.tasks.isEmpty()) {
                    Iterator<EdgeItem> iterator = presetTasks.tasks.iterator();
                    while (iterator.hasNext()) {
                        EdgeItem presetItem = iterator.next();
                        this.repository.updateItem(context, presetItem.position, presetItem);
                    }
                }
            }
            // The flag is cleared even when no presets were written, so seeding is attempted only
            // once.
            edit.putBoolean("is_fisrt_launch", false);
            // The column count is 1 when RallaTroUtils.hasSepFeature is true and 2 otherwise.
            if (RallaTroUtils.hasSepFeature(context)) {
                edit.putInt("task_edge_column_number", 1);
            } else {
                edit.putInt("task_edge_column_number", 2);
            }
            edit.apply();
            CocktailBarHelper.updatePanel(context);
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            // MATCH_DEFAULT_ONLY resolves the current default home activity. With no package
            // manager or no default, the package name stays null and the refresh below is skipped.
            ResolveInfo homeInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (homeInfo != null) {
                homePackageName = homeInfo.activityInfo.packageName;
            } else {
                homePackageName = null;
            }
        } else {
            homePackageName = null;
        }
        if (TextUtils.equals("com.sec.android.app.launcher", homePackageName)) {
            Log.i("RallaTro.Provider", "onCocktailUpdate: Execute pending shortcut update");
            ModelLoaderHolder.loader.execute(new ShortcutRefreshTask(this, 4, context));
        } else {
            Log.i("RallaTro.Provider", "onCocktailUpdate: Launcher Expected package is : " + homePackageName);
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Stored before the null check so the screen-recorder branch, which reads appContext, sees
        // the context of the current broadcast.
        this.appContext = context;
        String action = intent.getAction();
        Log.i("RallaTro.Provider", "onReceive " + action);
        // A null action returns before the superclass sees the intent.
        if (action == null) {
            return;
        }
        super.onReceive(context, intent);
        // Set before the switch because the Toast branches show their messages through
        // RallaTroUtils.appContext.
        RallaTroUtils.setAppContext(context);
        switch (action) {
            case "com.samsung.android.app.rallatro.action.START_SHORTCUT_INFO":
                String shortcutId = intent.getStringExtra("shortcut_id");
                String packageName = intent.getStringExtra("package");
                Log.i("RallaTro.Provider", "shortcutId = " + shortcutId);
                if (debug) {
                    Log.i("RallaTro.Provider", "pkgName = " + packageName);
                }
                SemExecutableManager executableManager = ExecutableInfoUtils.getExecutableManager(context);
                ArrayList shortcutIds = new ArrayList();
                shortcutIds.add(shortcutId);
                // The query object is built through ReflectionCache to match pinned shortcuts
                // only, limited to the given package and the single shortcut id, for the current
                // user.
                ReflectionCache reflectionCache = ReflectionCache.getQueryInstance();
                Object newQuery = reflectionCache.createInstance();
                reflectionCache.setFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED, newQuery);
                reflectionCache.setPackage(newQuery, packageName);
                reflectionCache.setShortcutIds(newQuery, shortcutIds);
                List shortcuts = ReflectionCache.getManagerInstance().getShortcuts(executableManager, newQuery, UserHandleUtils.getCurrentUserHandle(context));
                // Only the first matching shortcut is started, with null bounds and null options;
                // if nothing matches, nothing happens.
                if (shortcuts != null && !shortcuts.isEmpty()) {
                    Object[] args = {(ShortcutInfo) shortcuts.get(0), null, null};
                    ReflectionCache.getManagerInstance().invoke(executableManager, "startShortcut",
                            new Class[]{ShortcutInfo.class, Rect.class, Bundle.class}, args);
                    return;
                }
                return;
            case "com.samsung.android.app.rallatro.action.OPEN_PANEL":
                CocktailBarHelper.showPanel(context);
                return;
            case "com.samsung.android.app.rallatro.action.CLOSE_PANEL":
                CocktailBarHelper.closePanel(context);
                return;
            case "com.samsung.android.app.rallatro.action.panel_update":
                CocktailBarHelper.updatePanel(context);
                return;
            case "android.intent.action.MY_PACKAGE_REPLACED":
                SdkHelper.saveUpdateTime(context, (long) -1, "update_time_panel");
                SdkHelper.saveUpdateTime(context, (long) -1, "update_time");
                return;
            case "com.samsung.android.app.rallatro.action.TAKE_SCREENSHOT":
                PanelMessageHandler panelMessageHandler = this.handler;
                // Message 201 is delayed by 500 ms before the handler acts on it.
                panelMessageHandler.sendMessageDelayed(panelMessageHandler.obtainMessage(201), 500);
                return;
            case "com.samsung.android.app.rallatro.action.ONE_HANDED_MODE":
                // The checks run in order and the first match wins. Desktop mode shows a toast. A
                // multi-fold device not on its external display shows another toast. An enabled
                // screen feature schedules PanelProviderTask mode 3 after 500 ms. Otherwise, the
                // enable dialog opens.
                if (DesktopModeUtils.isDesktopModeEnabled(context)) {
                    Object[] formatArgs = new Object[1];
                    formatArgs[0] = context.getResources().getString(R.string.edge_panel_function_one_had_operation);
                    String desktopModeText = context.getResources().getString(R.string.desktop_mode_guide_text, formatArgs);
                    Toast.makeText(RallaTroUtils.appContext, desktopModeText, Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean isChinaSales = BuildFlags.isChinaSales;
                if (FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_MULTI_FOLD") && !BuildFlags.isExternalDisplay(context)) {
                    Object[] formatArgs = new Object[1];
                    formatArgs[0] = context.getResources().getString(R.string.edge_panel_function_one_had_operation);
                    String multiFoldText = context.getResources().getString(R.string.modifiers_toast_desktop_mode_off, formatArgs);
                    Toast.makeText(RallaTroUtils.appContext, multiFoldText, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (SemCompat.isAnyScreenEnabled(context)) {
                    new Handler(Looper.getMainLooper()).postDelayed(new PanelProviderTask(context, 3), 500);
                    return;
                }
                Intent dialogIntent = new Intent();
                dialogIntent.setComponent(new ComponentName(context, EnableOneHandDialog.class));
                // FLAG_ACTIVITY_NEW_TASK is required because a receiver context is not an
                // activity; combined with CLEAR_TASK, it starts the dialog in a fresh task.
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialogIntent);
                return;
            case "com.samsung.android.app.rallatro.action.RECORD_SCREEN":
                Uri statusUri = Uri.parse("content://com.samsung.android.app.screenrecorder.provider/status");
                Bundle result = null;
                try {
                    // ContentResolver.call throws IllegalArgumentException when no provider
                    // answers the URI; that case is logged and leaves result null.
                    result = context.getContentResolver().call(statusUri, "getScreenRecorderStatus()", (String) null, (Bundle) null);
                } catch (IllegalArgumentException e) {
                    Log.e("RallaTro.Utils", e.toString());
                }
                int recorderStatus;
                // A null result maps to -1, which ends the action without showing anything.
                if (result == null) {
                    Log.e("RallaTro.Utils", "bundle is null and ScreenRecording Status is not supported.!!");
                    recorderStatus = -1;
                } else {
                    // getInt returns 0 when the key is absent, so a bundle without
                    // screen_recorder_status starts a recording.
                    recorderStatus = result.getInt("screen_recorder_status");
                }
                if (recorderStatus == -1) {
                    return;
                }
                Log.i("RallaTro.Provider", "takeScreenRecord: Record screen status " + recorderStatus);
                // Status 0 starts the recorder service; any other value except -1 shows a toast
                // instead.
                if (recorderStatus == 0) {
                    Intent recorderIntent = new Intent();
                    recorderIntent.setClassName("com.samsung.android.app.smartcapture", "com.samsung.android.app.smartcapture.screenrecorder.ScreenRecorderService");
                    recorderIntent.setAction("com.samsung.android.app.screenrecorder.ACTION_START");
                    context.startService(recorderIntent);
                    return;
                }
                String recorderText = this.appContext.getResources().getString(R.string.edge_panel_function_screen_recorder_operation);
                Toast.makeText(RallaTroUtils.appContext, recorderText, Toast.LENGTH_SHORT).show();
                return;
            case "send_samsung_analytics_status_logging":
                Bundle statusExtras = intent.getExtras();
                if (statusExtras != null) {
                    SaLogger.getInstance().getClass();
                    // The two values are stored under keys 2232 and 2233, the same keys
                    // RallaTroPanel registers with LogSettings. A missing task_num is stored as 0
                    // and a missing pkg_name_list as null.
                    long taskCount = statusExtras.getLong("task_num");
                    String packageNames = statusExtras.getString("pkg_name_list");
                    SharedPreferences.Editor edit = context.getSharedPreferences("task_edge_sa_status_pref", 0).edit();
                    edit.putLong("2232", taskCount);
                    edit.putString("2233", packageNames);
                    edit.apply();
                    return;
                }
                return;
            case "send_samsung_analytics_logging":
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // An event_id makes this an event log carrying the screen, detail and long
                    // value (0 when absent); without it, only a screen view is logged.
                    if (extras.getString("event_id") != null) {
                        SaLogger.insertEventLog(context, extras.getString("screen_id"), extras.getString("event_id"), extras.getString("detail"), extras.getLong("long"));
                        return;
                    } else {
                        SaLogger.insertScreenLog(context, extras.getString("screen_id"));
                        return;
                    }
                } else {
                    return;
                }
            case "com.samsung.android.app.rallatro.action.NOT_SHOW_DELETED_TOAST":
                RallaTroUtils.savePreference(context, "needToShowToast", 0);
                return;
            case "com.samsung.android.app.rallatro.action.MODIFY_PACKAGE":
                // The intent extras travel as the message data, so the main-looper handler can
                // still read them after onReceive returns.
                Message message = this.handler.obtainMessage(1);
                message.setData(intent.getExtras());
                this.handler.sendMessage(message);
                return;
            default:
                return;
        }
    }
}
