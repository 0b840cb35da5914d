// Stand-in for the maker's own AndroidX fork (its button-bar touch-target helper), which can't be
// had: one button and the padding of its touch area.
package view.compat;

import android.view.View;

public final class ViewPadding {
    public final View view;
    public final Padding padding;

    public ViewPadding(View view, Padding padding) {
        this.view = view;
        this.padding = padding;
    }
}
