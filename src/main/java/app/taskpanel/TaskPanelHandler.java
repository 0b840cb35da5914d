/*
 * Routes task-panel work by message code: dispatchMessage sends each code to a method on the panel
 * container, or hands loading work to the model loader's executor. The schedule and post methods
 * drop any pending message of the same code before sending, so a burst of requests collapses into
 * one. Codes 9 and 10 run on the loader executor, while the rest call the panel directly on the
 * handler's looper thread.
 */
package app.taskpanel;

import view.compat.ShortcutRefreshTask;

import app.rallatro.util.ModelLoaderHolder;
import app.rallatro.util.RallaTroUtils;

import app.guide.MultiWindowGuide;
import app.guide.MultiWindowGuideHolder;
import reflection.ReflectionCache;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import app.rallatro.util.AppUtils;
import app.rallatro.util.PanelUtils;
import com.samsung.android.app.rallatro.edgepanel.TaskItemView;
import com.samsung.android.app.rallatro.edgepanel.TaskPanelContainer;

import java.util.ArrayList;

public final class TaskPanelHandler extends Handler {
    public final Context context;
    public final TaskPanelContainer panel;

    public TaskPanelHandler(Context context, TaskPanelContainer taskPanelContainer) {
        this.context = context;
        this.panel = taskPanelContainer;
    }

    /**
     * Removing first means at most one move-to-origin message is ever queued, and the new one goes
     * to the end of the queue.
     */
    public final void scheduleMoveToOrigin() {
        if (hasMessages(3)) {
            removeMessages(3);
        }
        sendEmptyMessage(3);
    }

    /**
     * Only queued live-icon messages are removed; one already being dispatched is not stopped.
     */
    public final void cancelLiveIconTask() {
        Log.i("RallaTro.TaskPanelUiHandler", "cancelLiveIconTask: ");
        removeMessages(11);
    }

    public final void scheduleShortcutLoad() {
        if (hasMessages(9)) {
            removeMessages(9);
        }
        sendEmptyMessage(9);
    }

    /**
     * Replacing a pending message means only the latest bundle is handled. For example, two quick
     * package changes yield one refresh, for the second package.
     */
    public final void postPackageInfo(Bundle bundle) {
        if (hasMessages(10)) {
            removeMessages(10);
        }
        Message message = obtainMessage(10);
        message.setData(bundle);
        sendMessage(message);
    }

    public final void schedulePanelUpdate() {
        if (hasMessages(4)) {
            removeMessages(4);
        }
        sendEmptyMessage(4);
    }

    @Override // android.os.Handler
    public final void dispatchMessage(Message message) {
        TaskPanelContainer taskPanelContainer = this.panel;
        Context context = this.context;

        // obj must be a TaskItemView for codes 1 and 11, an Integer for 5 and an ArrayList for 8,
        // or the cast throws. Codes with no case, such as 6, are ignored.
        switch (message.what) {
            case 1:
                taskPanelContainer.playViewAnimation((TaskItemView) message.obj);
                break;
            case 2:
                taskPanelContainer.setDragEnd();
                break;
            case 3:
                Log.i("RallaTro.TaskPanelUiHandler", "MSG_MOVE_TO_ORIGINAL");
                taskPanelContainer.moveToOriginalPos();
                break;
            case 4:
                taskPanelContainer.updatePanel();
                break;
            case 5:
                taskPanelContainer.deleteShortcut((Integer) message.obj);
                break;
            case 7:
                Log.i("RallaTro.TaskPanelUiHandler", "MSG_DRAG_EXIT_FROM_PANEL");
                MultiWindowGuide multiWindowGuide = MultiWindowGuideHolder.instance;
                Log.i("MultiWindowGuideViewController", "show()");
                // A pending guide is shown through reflection and then cleared, so a later drag
                // exit does not show it a second time. With no pending guide and no component, a
                // toast appears instead.
                if (multiWindowGuide.pending != null) {
                    if (AppUtils.targetClassReflection == null) {
                        AppUtils.targetClassReflection = new ReflectionCache(3);
                    }
                    AppUtils.targetClassReflection.invoke(multiWindowGuide.pending, "show", null, null);
                    multiWindowGuide.shown = true;
                    multiWindowGuide.pending = null;
                } else if (multiWindowGuide.component == null) {
                    String text = context.getResources().getString(2131624088);
                    Toast.makeText(RallaTroUtils.appContext, text, Toast.LENGTH_SHORT).show();
                }
                // This handler never clears shown, so once the guide has been displayed, later
                // drag exits also close the panel.
                if (multiWindowGuide.shown) {
                    PanelUtils.closePanel(context);
                    break;
                } else {
                    // Otherwise the panel stays open and a note is recorded through the history
                    // provider's call method. Any failure there is caught and printed, so message
                    // handling continues.
                    try {
                        Log.i("TE:RallaTro.TaskPanelUiHandler", "MSG_DRAG_EXIT_FROM_PANEL closePanel is not called");
                        Uri historyUri = Uri.parse("content://com.samsung.app.honeyspace.edge.history.cocktailprovider/panel_history");
                        ContentResolver contentResolver = context.getContentResolver();
                        Bundle bundle = new Bundle();
                        bundle.putString("name", "TE:RallaTro.TaskPanelUiHandler MSG_DRAG_EXIT_FROM_PANEL closePanel is not called");
                        contentResolver.call(historyUri, "updatePanelHistory", null, bundle);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            case 8:
                taskPanelContainer.setRallaTroItem((ArrayList) message.obj);
                break;
            case 9:
                // Shortcut loading runs on the loader executor as action code 0, off this
                // handler's thread.
                ModelLoaderHolder.loader.execute(new PanelActionRunnable(taskPanelContainer, 0));
                break;
            case 10:
                // The package name comes from the bundle that postPackageInfo attached, and the
                // refresh task also receives this handler.
                ModelLoaderHolder.loader.execute(new ShortcutRefreshTask(this, 1, message.getData().getString("pkgName")));
                break;
            case 11:
                // These are the messages that cancelLiveIconTask removes while they are still
                // queued.
                taskPanelContainer.updateTaskLiveIcon((TaskItemView) message.obj);
                break;
        }
    }
}
