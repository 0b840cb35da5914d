package app.task.sort;

import animation.AnimatableItemView;

import app.shortcut.data.ItemEntry;

import java.util.Comparator;

/**
 * Kind 1 orders executable entries by their category position, then by label; kind 2 orders
 * entries by label; kind 3 orders item views by their current index.
 */
public final class ItemComparator implements Comparator {
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        if (kind == 3) {
            return Integer.compare(((AnimatableItemView) first).getCurrentIndex(), ((AnimatableItemView) second).getCurrentIndex());
        }
        ItemEntry a = (ItemEntry) first;
        ItemEntry b = (ItemEntry) second;
        // Position decides only under kind 1; kind 2 and position ties go on to the titles.
        if (kind == 1 && a.item.position != b.item.position) {
            return Integer.compare(a.item.position, b.item.position);
        }
        String titleA = a.item.getTitle();
        String titleB = b.item.getTitle();
        if (titleA == null || titleB == null) {
            // A null title sorts after every non-null title; two nulls compare equal.
            return titleA == null ? (titleB == null ? 0 : 1) : -1;
        }
        // Case is ignored, so "apple" sorts before "Banana".
        return titleA.compareToIgnoreCase(titleB);
    }
}
