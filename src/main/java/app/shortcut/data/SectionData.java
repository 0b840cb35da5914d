package app.shortcut.data;

import java.util.ArrayList;

/**
 * One section of the settings' list of addable tasks: its title, which is also its key, and its
 * entries (ItemEntry).
 */
public final class SectionData {
    public final String title;
    /**
     * Unlike the title, entries is not final and may be replaced whole.
     */
    public ArrayList entries;

    public SectionData(String title, ArrayList entries) {
        this.title = title;
        this.entries = entries;
    }
}
