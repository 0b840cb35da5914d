package app.task;

import com.samsung.android.app.rallatro.edgepanel.ItemLongClickListener;

/**
 * One holder for several roles chosen by kind; kind 9 is the panel's long-click listener, whose
 * target is the panel container.
 */
public final class ItemActionListener implements ItemLongClickListener {
    public final int kind;
    public final Object target;

    /**
     * The target's type must suit the kind; the constructor does not check it.
     */
    public ItemActionListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
