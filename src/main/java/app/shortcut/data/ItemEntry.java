package app.shortcut.data;

import app.task.items.EdgeItem;

/**
 * An addable task in a settings section. disabled is true when the task is already on the panel.
 * Entries are replaced, not changed.
 */
public final class ItemEntry {
    /**
     * Holds the item reference itself, so later changes to the item show through.
     */
    public final EdgeItem item;
    public final boolean disabled;

    public ItemEntry(EdgeItem item, boolean disabled) {
        this.item = item;
        this.disabled = disabled;
    }
}
