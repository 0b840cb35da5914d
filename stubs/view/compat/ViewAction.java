// Stand-in for the maker's own AndroidX fork (its button-bar touch-target helper), which can't be
// had: a touch delegate on the bar that hands a touch to the button whose padded area holds it.
package view.compat;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import app.support.PaddingGroup;

import java.util.ArrayList;

public final class ViewAction extends TouchDelegate {
    public final View anchor;
    private final ArrayList<TouchDelegate> targets = new ArrayList<>();
    private TouchDelegate current;

    public ViewAction(int kind, View anchor) {
        super(new Rect(), anchor);
        this.anchor = anchor;
    }

    /** Takes each button of the group with its padded touch area and becomes the bar's delegate. */
    public void attach(PaddingGroup group) {
        targets.clear();
        for (ViewPadding target : group.entries) {
            Rect area = ViewBounds.getBoundsInParent((ViewGroup) anchor, target.view);
            area.set(area.left - target.padding.left, area.top - target.padding.top,
                    area.right + target.padding.right, area.bottom + target.padding.bottom);
            targets.add(new TouchDelegate(area, target.view));
        }
        anchor.setTouchDelegate(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            current = null;
            for (TouchDelegate target : targets) {
                if (target.onTouchEvent(event)) {
                    current = target;
                    return true;
                }
            }
            return false;
        }
        return current != null && current.onTouchEvent(event);
    }
}
