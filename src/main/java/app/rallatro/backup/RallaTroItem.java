/*
 * Holds one panel entry as a flat set of public fields. The backup code fills it, and
 * TaskXmlWriter writes it out as one task element.
 */
package app.rallatro.backup;

public final class RallaTroItem {
    public String packageName;
    public String intentString;
    public byte[] largeIconBytes;
    public byte[] smallIconBytes;
    public int type;
    public int position;
    public String version;
    public String component;
    public String appId;
    public int iconId;
    public int labelId;
    public int smallIconId;
    public String label;

    /**
     * Gives every field a placeholder: -1 for ints, empty strings and zero-length icon arrays. The
     * backup code calls it right after construction.
     */
    public final void reset() {
        this.position = -1;
        this.version = "";
        this.component = "";
        this.appId = "";
        this.packageName = "";
        this.iconId = -1;
        this.labelId = -1;
        this.smallIconId = -1;
        this.label = "";
        this.intentString = "";
        this.largeIconBytes = new byte[0];
        this.smallIconBytes = new byte[0];
        this.type = -1;
    }
}
