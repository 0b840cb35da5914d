/*
 * Holds two content-provider URIs, parsed once at class load: one for this app's data provider and
 * one for a backup-and-restore provider's restoring state.
 */
package app.config;

import android.net.Uri;
import android.os.Environment;

public abstract class RallaTroContract {
    public static final Uri rallaTroUri;
    public static final Uri restoreUri;

    static {
        Uri parse = Uri.parse("content://com.samsung.android.app.rallatro.data.RallaTroDataProvider");
        rallaTroUri = parse;
        Environment.getExternalStorageDirectory().getAbsolutePath();
        restoreUri = Uri.parse("content://com.sec.android.easyMover.BnRProvider/Restoring");
    }
}
