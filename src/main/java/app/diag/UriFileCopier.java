package app.diag;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream copies for the file-share role of DiagHelper. No method closes a stream it was handed.
 */
public final class UriFileCopier {
    public static final String TAG = "RallaTro.Backup[SmartSwitchFileShare]UriFileCopier";
    public final ContentResolver resolver;

    public UriFileCopier(ContentResolver resolver) {
        this.resolver = resolver;
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Reads in 8 KiB chunks until end of stream; the flush runs only after all input is
        // written.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /** True when every byte of src was written to out. */
    public static boolean copyFile(File src, OutputStream out) {
        try (InputStream in = new FileInputStream(src)) {
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "copyFile " + src, e);
            return false;
        }
    }

    /** The whole document as UTF-8 text. */
    public String readText(Uri uri) throws IOException {
        // Only the stream opened here is closed; the whole document is held in memory before
        // decoding.
        try (InputStream in = resolver.openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
