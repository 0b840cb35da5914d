/*
 * Holds a single-entry int array as a shared static constant.
 */
package launcher;

public abstract class StyleAttrs {
    public static final int[] attrs = {2130968752};
}
