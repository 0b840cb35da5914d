/*
 * A predicate that matches a stream element whose title or key equals a fixed string.
 * PackageOperationTracker uses it in mode 1 to find the panel items of one package.
 */
package app.shortcut;

import app.shortcut.data.SectionData;
import app.task.items.EdgeItem;

import android.text.TextUtils;

import java.util.function.Predicate;

public final class KeyFilter implements Predicate {
    public final int mode;
    public final String value;

    public KeyFilter(int mode, String value) {
        this.mode = mode;
        this.value = value;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object candidate) {
        // Mode 0 casts the candidate to SectionData and compares its title. Any other mode casts
        // it to EdgeItem and compares getKey. An element of the wrong type throws
        // ClassCastException. TextUtils.equals treats two nulls as equal.
        switch (this.mode) {
            case 0:
                return TextUtils.equals(((SectionData) candidate).title, this.value);
            default:
                return TextUtils.equals(((EdgeItem) candidate).getKey(), this.value);
        }
    }
}
