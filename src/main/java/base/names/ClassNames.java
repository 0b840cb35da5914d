package base.names;

import kotlin.jvm.internal.Intrinsics;

public abstract class ClassNames extends AbstractLeafHolder {
    /**
     * Returns the part after the last dot, or the whole string if it has no dot.
     */
    public static String getSimpleName(String str) {
        // Both checks test the same argument, so a null string fails the first one.
        Intrinsics.checkNotNullParameter(str, "<this>");
        Intrinsics.checkNotNullParameter(str, "missingDelimiterValue");
        // Searching back from the last index covers the whole string. "a.b.C" gives "C", and
        // "a.b." gives an empty string.
        int lastIndexOf = str.lastIndexOf('.', str.length() - 1);
        if (lastIndexOf != -1) {
            str = str.substring(lastIndexOf + 1, str.length());
            Intrinsics.checkNotNullExpressionValue(str, "substring(...)");
        }
        return str;
    }
}
