/*
 * Handles drag events for TaskItemView cells, reading and writing the drag state that
 * TaskPanelContainer exposes through static accessors. The start event records where the dragged
 * cell began, location events go to checkMultiWindowStateChange, and enter and exit events
 * schedule or cancel a delayed message 1 that names the hovered cell. The end event leaves drag
 * mode, clears the dragged view, posts message 2 and resets the start point.
 */
package com.samsung.android.app.rallatro.edgepanel;

import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.DragEvent;
import android.view.View;

public final class TaskPanelDragListener implements View.OnDragListener {

    public final TaskPanelContainer container;

    public TaskPanelDragListener(TaskPanelContainer container) {
        this.container = container;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Non-cell views still return true and so keep receiving drag events.
        if (!(v instanceof TaskItemView)) {
            return true;
        }
        int action = event.getAction();
        if (action == DragEvent.ACTION_DRAG_STARTED) {
            // Every listening view gets ACTION_DRAG_STARTED, so the checks ensure the point is
            // recorded only once and only from the dragged cell itself.
            if (TaskPanelContainer.getStartPoint(container) == null && TaskPanelContainer.getDraggingView(container) != null && TaskPanelContainer.getDraggingView(container).equals(v)) {
                TaskPanelContainer.setStartPoint(container, new Point((int) event.getX(), (int) event.getY()));
            }
            return true;
        } else if (action == DragEvent.ACTION_DRAG_LOCATION) {
            if (TaskPanelContainer.getDraggingView(container) != null && TaskPanelContainer.getDraggingView(container).equals(v)) {
                TaskPanelContainer.checkMultiWindowStateChange(container, (int) event.getX(), (int) event.getY());
            }
            return true;
        } else if (action == DragEvent.ACTION_DRAG_ENTERED) {
            if (TaskPanelContainer.getDraggingView(container) == null) {
                return true;
            }
            Handler handler = TaskPanelContainer.getHandler(container);
            TaskItemView itemView = (TaskItemView) v;
            // Replacing any queued message 1 means that when the drag passes over several cells,
            // only the last cell entered and held for 200 ms is delivered.
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            if (itemView != null) {
                Message msg = handler.obtainMessage(1);
                msg.obj = itemView;
                handler.sendMessageDelayed(msg, 200);
            }
            return true;
        } else if (action == DragEvent.ACTION_DRAG_EXITED) {
            Handler handler = TaskPanelContainer.getHandler(container);
            if (handler.hasMessages(1)) {
                handler.removeMessages(1);
            }
            return true;
        } else if (action != DragEvent.ACTION_DRAG_ENDED) {
            return true;
        } else {
            // Runs on every drag end, even when no dragged view is recorded.
            if (TaskPanelContainer.getEditTextView(container) != null) {
                TaskPanelContainer.enableBottomItemButton(container, TaskPanelContainer.getEditTextView(container));
            }
            if (TaskPanelContainer.getDraggingView(container) != null) {
                TaskPanelContainer.getDraggingView(container).setDragMode(false);
                TaskPanelContainer.clearDragView(container);
                Handler handler = TaskPanelContainer.getHandler(container);
                // Message 2 is queued 200 ms after the dragged view is cleared and its drag mode
                // switched off.
                handler.sendMessageDelayed(handler.obtainMessage(2), 200);
            }
            TaskPanelContainer.setStartPoint(container, null);
            return true;
        }
    }
}
