package base.names;

import kotlin.jvm.internal.Intrinsics;

public abstract class ClassNames extends AbstractLeafHolder {
    /**
     * Returns the part after the last dot, or the whole string if it has no dot.
     */
    public static String getSimpleName(String name) {
        // Both checks test the same argument, so a null string fails the first one.
        Intrinsics.checkNotNullParameter(name, "<this>");
        Intrinsics.checkNotNullParameter(name, "missingDelimiterValue");
        // Searching back from the last index covers the whole string. "a.b.C" gives "C", and
        // "a.b." gives an empty string.
        int lastDot = name.lastIndexOf('.', name.length() - 1);
        if (lastDot != -1) {
            name = name.substring(lastDot + 1, name.length());
            Intrinsics.checkNotNullExpressionValue(name, "substring(...)");
        }
        return name;
    }
}
