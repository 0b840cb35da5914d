// Stand-in for the maker's own AndroidX fork (its button-bar touch-target helper), which can't be
// had: a button bar and the padded touch areas of its buttons.
package app.support;

import android.view.View;

import view.compat.ViewPadding;

import java.util.LinkedList;

public final class PaddingGroup {
    public final View view;
    public final LinkedList<ViewPadding> entries = new LinkedList<>();

    public PaddingGroup(View view) {
        this.view = view;
    }
}
