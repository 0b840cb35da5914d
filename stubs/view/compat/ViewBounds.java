// Stand-in for the maker's own AndroidX fork (its button-bar touch-target helper), which can't be
// had: a child's bounds in its parent's coordinates.
package view.compat;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public final class ViewBounds {
    private ViewBounds() {
    }

    public static Rect getBoundsInParent(ViewGroup parent, View child) {
        Rect bounds = new Rect();
        child.getHitRect(bounds);
        return bounds;
    }
}
