package app.guide;

/**
 * The split-screen guide shown when a cell is dragged out of the panel: the platform's guide object
 * waiting to be shown, whether it was shown, and the component it is for.
 */
public class MultiWindowGuide {
    /**
     * All three fields start as null, false and null until the panel sets them.
     */
    public Object pending;
    public boolean shown;
    public Object component;
}
