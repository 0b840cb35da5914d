package app.rallatro.util;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/** Holds the worker bound to the background "model-loader" thread. */
public abstract class ModelLoaderHolder {

    /** Bound to the looper of the "model-loader" thread. */
    public static final LooperExecutor loader;

    static {
        // Priority 10 is the Android background thread priority. The thread starts in the static
        // initializer, on the first access to this class, and never quits.
        HandlerThread handlerThread = new HandlerThread("model-loader", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        loader = new LooperExecutor(looper);
    }

}
