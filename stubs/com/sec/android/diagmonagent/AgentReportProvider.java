// Stand-in for the diagnostics agent app's side (com.sec.android.diagmonagent is another app): its
// report provider takes the event reports that apps hand it, and keeps them.
package com.sec.android.diagmonagent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class AgentReportProvider extends ContentProvider {
    /** Each report as received, with the bytes of its log archive under "logs". */
    public final List<Bundle> reports = new ArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle response = new Bundle();
        if ("event_report".equals(method) && extras != null) {
            Bundle report = new Bundle(extras);
            ParcelFileDescriptor descriptor = extras.getParcelable("fileDescriptor");
            if (descriptor != null) {
                try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(descriptor)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    report.putByteArray("logs", out.toByteArray());
                } catch (IOException e) {
                    response.putString("result", "fail");
                    return response;
                }
            }
            report.remove("fileDescriptor");
            reports.add(report);
            response.putString("result", "ok");
        } else {
            response.putString("result", "unknown method");
        }
        return response;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
