/*
 * Wraps one panel update as a Runnable so it can run on an executor. The action code given at
 * construction selects which TaskPanelContainer update runs.
 */
package app.taskpanel;

import com.samsung.android.app.rallatro.edgepanel.TaskPanelContainer;

public final class PanelActionRunnable implements Runnable {
    public final int actionCode;
    public final TaskPanelContainer panel;

    public PanelActionRunnable(TaskPanelContainer taskPanelContainer, int actionCode) {
        this.actionCode = actionCode;
        this.panel = taskPanelContainer;
    }

    @Override
    public final void run() {
        int actionCode = this.actionCode;
        TaskPanelContainer taskPanelContainer = this.panel;
        // Codes 0, 1 and 2 select the shortcut refresh, the selected-item refresh and the database
        // update; every other code sends the logging with the live-icon update. TaskPanelHandler
        // queues code 0 when it handles its shortcut-load message.
        switch (actionCode) {
            case 0:
                taskPanelContainer.updateShortcutInfoItem();
                return;
            case 1:
                taskPanelContainer.updateSelectedItem();
                return;
            case 2:
                TaskPanelContainer.runUpdateDBTask(taskPanelContainer);
                return;
            default:
                TaskPanelContainer.sendLoggingWithLiveIconUpdateStatic(taskPanelContainer);
                return;
        }
    }
}
