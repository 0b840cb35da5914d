/*
 * Keeps a ShortcutInfo only when it has a short label.
 */
package app.shortcut;

import android.content.pm.ShortcutInfo;

import java.util.function.Predicate;

public final class ShortcutFilter implements Predicate {
    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        return ((ShortcutInfo) obj).getShortLabel() != null;
    }
}
