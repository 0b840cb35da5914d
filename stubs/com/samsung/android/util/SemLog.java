// Stand-in for the maker's platform (not available here): logging, handed on to android.util.Log.
package com.samsung.android.util;

import android.util.Log;

public class SemLog {
    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
