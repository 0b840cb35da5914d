/*
 * Sorts a list of keys by looking each one up in a shared label map, so the map decides the order
 * while the list holds the keys.
 */
package app.shortcut;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders package keys by their mapped label; keys with no label come last.
 */
public final class LabelComparator implements Comparator {
    public final HashMap labels;

    public LabelComparator(HashMap labels) {
        this.labels = labels;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        String firstKey = (String) first;
        String secondKey = (String) second;
        String firstLabel = (String) labels.get(firstKey);
        String secondLabel = (String) labels.get(secondKey);
        if (firstLabel == null || secondLabel == null) {
            // Example: labels holds {a→"Mail"}. compare(a, b) returns -1 and compare(b, a) returns
            // 1, so b sorts after a. Two unlabeled keys tie at 0.
            return firstLabel == null ? (secondLabel == null ? 0 : 1) : -1;
        }
        // String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
        return firstLabel.compareTo(secondLabel);
    }
}
