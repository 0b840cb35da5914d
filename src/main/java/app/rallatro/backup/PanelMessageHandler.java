/*
 * Routes panel messages by kind, using the same Handler for three different owners. For kind 2,
 * dispatchMessage turns long-press and long-long-press messages into item actions on the view's
 * TaskPanelContainer. Kinds 0 and 3 take the normal Handler path into handleMessage. There, kind 0
 * clears the backup thread's busy flag, and kind 3 updates provider items after a package change
 * or asks for a screenshot. Any other kind gets the plain Handler behaviour.
 */
package app.rallatro.backup;

import app.lorrolio.support.DeviceTypeUtils;
import app.task.items.EdgeItem;
import app.rallatro.util.DelegatingRunnable;
import app.rallatro.util.HapticUtils;
import app.rallatro.util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.samsung.android.app.rallatro.edgepanel.RallaTroPanelProvider;
import com.samsung.android.app.rallatro.edgepanel.TaskItemView;
import com.samsung.android.app.rallatro.edgepanel.TaskPanelContainer;

import app.task.ItemActionListener;

import java.util.List;

/**
 * The meaning of owner depends on kind: 0 expects RallaTroBackupThread, 2
 * TaskItemView and 3 RallaTroPanelProvider. A mismatch fails at the cast.
 */
public final class PanelMessageHandler extends Handler {
    /**
     * Set once by the constructor; both dispatchMessage and handleMessage branch on it, so a
     * message's meaning depends on kind as well as on msg.what.
     */
    public final int kind;
    public final Object owner;


    /**
     * For every kind except 2, the default dispatch runs a posted Runnable, or handleMessage when
     * the message has none.
     */
    @Override
    public void dispatchMessage(Message msg) {
        TaskItemView itemView;
        switch (kind) {
            default:
                super.dispatchMessage(msg);
                return;


            // For kind 2 this override handles messages directly, so neither handleMessage nor
            // posted Runnables run for this handler.
            case 2:
                itemView = (TaskItemView) owner;
                switch (msg.what) {
                    case 1:
                        // A long-long click is acted on only while the view has both
                        // longClickEnabled and dragMode set; otherwise the message is dropped.
                        if (!itemView.longClickEnabled || !itemView.dragMode) break;
                        if (itemView.itemLongClickListener == null) break;
                        ItemActionListener longLongClickListener = (ItemActionListener) itemView.itemLongClickListener;
                        Log.i("RallaTro.Panel", "onLongLongClick()");
                        // Only a keyguard that is both locked and secure stops the drag; a locked
                        // but insecure keyguard lets it go on.
                        if (TaskPanelContainer.getKeyguardManager((TaskPanelContainer) longLongClickListener.target).isKeyguardLocked() &&
                                TaskPanelContainer.getKeyguardManager((TaskPanelContainer) longLongClickListener.target).isKeyguardSecure()
                        ) {
                            break;
                        }
                        // The container must allow dragging and already hold a dragging view, or
                        // the message is ignored.
                        if (!TaskPanelContainer.isDraggable((TaskPanelContainer) longLongClickListener.target))
                            break;
                        if (TaskPanelContainer.getDraggingView((TaskPanelContainer) longLongClickListener.target) == null)
                            break;
                        if (itemView.isEmpty())
                            break;
                        // Haptic feedback is turned off on this view before the item is handed
                        // over, and this branch never turns it back on.
                        itemView.setHapticFeedbackEnabled(false);
                        EdgeItem item = itemView.getItem();
                        if (item == null) break;
                        // If the container accepts the item, only itemType 4 gets an extra
                        // vibration. If it refuses, the current dragging view is reset so no drag
                        // is left half started.
                        if (TaskPanelContainer.handleLongLongClick((TaskPanelContainer) longLongClickListener.target, item)) {
                            if (item.itemType == 4) {
                                HapticUtils.vibrateHapticFeedback(
                                        TaskPanelContainer.getPanelContext((TaskPanelContainer) longLongClickListener.target)
                                );
                            }
                        } else {
                            TaskPanelContainer.resetDraggingView((TaskPanelContainer) longLongClickListener.target, TaskPanelContainer.getDraggingView((TaskPanelContainer) longLongClickListener.target));
                        }
                        break;

                    case 0:
                        // A long click is handled only while longPressPending is set on the view
                        // and a listener exists.
                        if (!itemView.longPressPending || itemView.itemLongClickListener == null)
                            break;
                        ItemActionListener longClickListener = (ItemActionListener) itemView.itemLongClickListener;
                        Log.i("RallaTro.Panel", "onLongClick()");
                        // If any visible task's base activity is the settings screen, the long
                        // click is skipped: longClickEnabled is set and the method returns at
                        // once. A null list or no match falls through to normal handling.
                        List visibleTasks = DeviceTypeUtils.getVisibleTasks();
                        if (visibleTasks != null) {

                            for (Object visibleTask : visibleTasks) {
                                android.app.ActivityManager.RunningTaskInfo taskInfo =
                                        (android.app.ActivityManager.RunningTaskInfo) visibleTask;

                                // Tasks with no base activity cannot be compared by class name, so
                                // they are skipped.
                                if (taskInfo.baseActivity == null) {
                                    continue;
                                }
                                if (!"com.samsung.android.app.rallatro.settings.RallaTroSettings".equals(taskInfo.baseActivity.getClassName())) {
                                    continue;
                                }
                                itemView.longClickEnabled = true;
                                return;
                            }
                        }

                        // An empty view gets no long-click action, but longClickEnabled is still
                        // set below on both paths.
                        if (!itemView.isEmpty())
                            TaskPanelContainer.handleItemLongClick((TaskPanelContainer) longClickListener.target, itemView);

                        itemView.longClickEnabled = true;
                        break;
                }
                // Kind 2 ignores other what values; the message is consumed without reaching
                // handleMessage.
                return;
        }

    }

    /**
     * The looper chooses the thread on which every message for this handler runs.
     */
    public PanelMessageHandler(Object owner, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // This runs only for kinds other than 2, and only when the message carries no Runnable.
        switch (kind) {
            default:
                super.handleMessage(msg);
                return;


            // The backup thread checks busy after reading its database. Clearing it with what 2
            // before that point stops the backup before anything is written. Other what values do
            // nothing.
            case 0:
                if (msg.what == 2)
                    ((RallaTroBackupThread) owner).busy = false;
                return;

            case 3:
                switch (msg.what) {
                    case 1:
                        // The package name and action come from the message's Bundle. If either is
                        // missing, nothing is changed beyond the log lines.
                        Bundle data = msg.getData();

                        String pkgName = data.getString("pkgName");
                        String action = data.getString("action");
                        if (RallaTroPanelProvider.debug)
                            Log.i("RallaTro.Provider", " pkgName :" + pkgName + " action :" + action);
                        Context appContext = ((RallaTroPanelProvider) owner).appContext;
                        Log.i("RallaTro.Provider", "updateRallaTroItem: ");
                        if (action != null && pkgName != null) {
                            // A removed package loses its item. A changed package is checked
                            // first: if disabled, its item is removed; if enabled, a
                            // DelegatingRunnable with code 2 is posted to the provider's handler
                            // 1200 ms later. If the application info is null, nothing happens.
                            if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                                ((RallaTroPanelProvider) owner).removeRallaTroItem(appContext, pkgName);

                            } else if ("android.intent.action.PACKAGE_CHANGED".equals(action)) {
                                Log.i("RallaTro.Provider", "performActionPackageChanged: ");
                                ApplicationInfo appInfo = AppUtils.getApplicationInfo(appContext.getPackageManager(), pkgName);
                                if (appInfo != null) {
                                    if (!appInfo.enabled) {
                                        ((RallaTroPanelProvider) owner).removeRallaTroItem(appContext, pkgName);
                                    } else {
                                        ((RallaTroPanelProvider) owner).handler.postDelayed(new DelegatingRunnable(((RallaTroPanelProvider) owner), appContext, pkgName, 2), 1200L);
                                    }
                                }

                            }
                        }

                        return;

                    case 201:
                        // The screenshot request is sent with capturedOrigin 3 and reaches only
                        // receivers that hold the named permission.
                        Intent captureIntent = new Intent("com.samsung.android.capture.ScreenshotExecutor");
                        captureIntent.putExtra("capturedOrigin", 3);
                        ((RallaTroPanelProvider) owner).appContext.sendBroadcast(captureIntent, "com.samsung.permission.CAPTURE");
                        return;
                }
                // Other what values for kind 3 are ignored.
                return;
        }

    }

}
