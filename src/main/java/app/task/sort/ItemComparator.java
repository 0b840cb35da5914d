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
        if (kind == 1 && a.item.position != b.item.position) {
            return Integer.compare(a.item.position, b.item.position);
        }
        String labelA = a.item.getPackageName();
        String labelB = b.item.getPackageName();
        if (labelA == null || labelB == null) {
            return labelA == null ? (labelB == null ? 0 : 1) : -1;
        }
        return labelA.compareToIgnoreCase(labelB);
    }
}
