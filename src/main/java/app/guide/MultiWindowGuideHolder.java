package app.guide;

/** The one split-screen guide of the panel. */
public final class MultiWindowGuideHolder {
    /**
     * A single shared instance, so every user of the guide reads and writes the same fields.
     */
    public static final MultiWindowGuide instance = new MultiWindowGuide();
}
