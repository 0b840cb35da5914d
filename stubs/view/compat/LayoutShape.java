// Stand-in for the maker's own AndroidX fork (its button-bar touch-target helper), which can't be
// had: the bar's orientation (0 horizontal, 1 vertical) and bounds.
package view.compat;

import android.graphics.Rect;

public final class LayoutShape {
    public final int orientation;
    public final Rect bounds;

    public LayoutShape(int orientation, Rect bounds) {
        this.orientation = orientation;
        this.bounds = bounds;
    }
}
