/*
 * Runnable whose work is chosen by an integer kind. Kind 0 refreshes an edge settings item's
 * layout, kind 1 invalidates an activity's options menu, and kind 8 turns the space around a
 * LinearLayout's visible buttons into padding for each button. For kind 8 it reads each button's
 * bounds in the parent and builds a Padding for each one. It collects these in a PaddingGroup and
 * posts a ShortcutRefreshTask carrying that group to the layout. Every other kind returns without
 * doing anything.
 */
package app.settings.ui;

import view.compat.LayoutShape;
import view.compat.ViewAction;
import view.compat.ViewPadding;
import view.compat.Padding;
import view.compat.ShortcutRefreshTask;
import view.compat.ViewBounds;

import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;

import app.support.PaddingGroup;

import com.samsung.android.app.rallatro.settings.EdgeSettingItemView;

import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EdgeSettingItemView.updateItemLayout((EdgeSettingItemView) target);
                return;
            case 1:
                ComponentActivity activity = (ComponentActivity) target;
                activity.invalidateOptionsMenu();
                return;
            // Kinds 2-7 run nothing.
            case 8:
                // spreads the gaps between the visible buttons into each button's padding
                ArrayList<View> views = new ArrayList<>();
                int childCount = ((LinearLayout) this.target).getChildCount();
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    View child = ((LinearLayout) target).getChildAt(childIndex);
                    // Only Button children count, and only when they are not GONE, so an INVISIBLE
                    // button still gets padding.
                    if (child instanceof Button && child.getVisibility() != View.GONE) {
                        views.add(child);
                    }
                }

                PaddingGroup group = null;
                // With no visible buttons, group stays null and nothing is posted.
                if (views.size() != 0) {
                    int linearLayoutHeight = ((LinearLayout) target).getHeight();
                    int linearLayoutWidth = ((LinearLayout) target).getWidth();
                    // These are the bar's bounds in its own coordinates, from its origin to its
                    // current width and height.
                    Rect constraints = new Rect(0, 0, linearLayoutWidth, linearLayoutHeight);
                    ArrayList<Rect> layout = new ArrayList<>();
                    for (int index = 0; index < views.size(); index++) {
                        View view = views.get(index);
                        layout.add(ViewBounds.getBoundsInParent((LinearLayout) target, view));
                    }
                    // Shape 0 means a horizontal bar and 1 means any other orientation; the
                    // padding switch below reads this value.
                    LayoutShape barShape = ((LinearLayout) target).getOrientation() == LinearLayout.HORIZONTAL ?
                            new LayoutShape(0, constraints) :
                            new LayoutShape(1, constraints);
                    Rect lastBounds = layout.get(layout.size() - 1);
                    // This sentinel sits after the last button so the loop can always read index +
                    // 1. Its left (or top) is placed so that the halved gap equals the trailing
                    // space. Example: width 300 with the last right at 280 gives a left of 20 +
                    // 300 = 320, and (320 - 280) / 2 = 20.
                    layout.add(new Rect(
                            Math.max(0, linearLayoutWidth - lastBounds.right) + linearLayoutWidth,
                            Math.max(0, linearLayoutHeight - lastBounds.bottom) + linearLayoutHeight,
                            linearLayoutWidth,
                            linearLayoutHeight));
                    // Starting from an empty rectangle makes the first button's leading padding
                    // equal to its distance from the bar's left or top edge.
                    Rect previousChildBounds = new Rect(0, 0, 0, 0);
                    group = new PaddingGroup((LinearLayout) target);
                    int index = 0;
                    while (index < views.size()) {
                        Rect childBounds = layout.get(index);
                        int nextIndex = index + 1;
                        Rect nextChildBounds = layout.get(nextIndex);
                        Padding paddingAdjustments;
                        switch (barShape.orientation) {
                            case 0:
                                // In a horizontal bar, left takes the whole gap from the previous
                                // button, top and bottom reach the bar's edges, and right takes
                                // half the gap to the next button, never below 0. Example: buttons
                                // at 0-100 and 120-220 give the first a right padding of 10 and
                                // the second a left padding of 20.
                                paddingAdjustments = Padding.of(
                                        childBounds.left - previousChildBounds.right,
                                        childBounds.top - barShape.bounds.top,
                                        Math.max(0, nextChildBounds.left - childBounds.right) / 2,
                                        barShape.bounds.bottom - childBounds.bottom
                                );
                                break;
                            default:
                                // This mirrors the horizontal case: top takes the whole gap above,
                                // and bottom takes half the gap to the next button.
                                paddingAdjustments = Padding.of(
                                        childBounds.left - barShape.bounds.left,
                                        childBounds.top - previousChildBounds.bottom,
                                        barShape.bounds.right - childBounds.right,
                                        Math.max(0, nextChildBounds.top - childBounds.bottom) / 2
                                );
                                break;
                        }
                        View childView = views.get(index);
                        group.entries.add(new ViewPadding(childView, paddingAdjustments));
                        previousChildBounds = childBounds;
                        index = nextIndex;
                    }
                }
                if (group != null) {
                    View groupView = group.view;
                    ViewAction touchDelegate = new ViewAction(0, groupView);
                    // The group is handed to a task posted to the bar's message queue, so that
                    // work happens later on the UI thread and not inside this run().
                    groupView.post(new ShortcutRefreshTask(group, 0, touchDelegate));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
