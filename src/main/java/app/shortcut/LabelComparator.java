package app.shortcut;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders package keys by their mapped label; keys with no label come last.
 */
public final class LabelComparator implements Comparator {
    public final HashMap labels;

    public LabelComparator(HashMap hashMap) {
        this.labels = hashMap;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        HashMap hashMap = this.labels;
        String str2 = (String) obj;
        String str3 = (String) obj2;
        String str4 = (String) hashMap.get(str2);
        String str5 = (String) hashMap.get(str3);
        if (str4 == null || str5 == null) {
            return str4 == null ? (str5 == null ? 0 : 1) : -1;
        }
        return str4.compareTo(str5);
    }
}
