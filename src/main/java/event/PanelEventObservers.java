package event;

import android.content.Context;
import android.util.Log;

import app.shortcut.PackageOperationTracker;
import app.shortcut.SettingObserver;

import com.samsung.android.app.rallatro.edgepanel.ContainerVoidConsumer;

/**
 * The panel's watchers: the tap_to_icon (icon background) and icon theme settings, and package
 * changes reported by LauncherApps.
 */
public class PanelEventObservers {
    public final Context context;
    public final Context cocktailContext;
    public SettingObserver iconBackgroundObserver;
    public SettingObserver themedIconObserver;
    public PackageOperationTracker packageOperationTracker;

    public PanelEventObservers(Context context, Context cocktailContext) {
        this.context = context;
        this.cocktailContext = cocktailContext;
    }

    /** Creates and registers the three watchers; both setting watchers report to consumer. */
    public void setConsumer(ContainerVoidConsumer consumer) {
        // Kinds 0 and 1 choose which setting each observer watches; each uri is registered without
        // its descendant uris.
        iconBackgroundObserver = new SettingObserver(context, consumer, 0);
        context.getContentResolver().registerContentObserver(iconBackgroundObserver.uri, false, iconBackgroundObserver);
        themedIconObserver = new SettingObserver(context, consumer, 1);
        context.getContentResolver().registerContentObserver(themedIconObserver.uri, false, themedIconObserver);
        packageOperationTracker = new PackageOperationTracker(context, cocktailContext);
        Log.i("RallaTro.PackageOperationTrackerImpl", "registerPackageBroadcastReceiver");
        // Without a LauncherApps service the tracker is still kept, but it gets no package
        // callbacks.
        if (packageOperationTracker.launcherApps != null) {
            packageOperationTracker.launcherApps.registerCallback(packageOperationTracker);
        }
    }
}
