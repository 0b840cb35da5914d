package app.rallatro.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Runs tasks on one looper's thread: at once when already on it, else posted to its handler. */
public class LooperExecutor implements Executor {
    public final Handler handler;

    public LooperExecutor(Looper looper) {
        handler = new Handler(looper);
    }

    @Override
    public void execute(Runnable runnable) {
        // On the looper's own thread the task runs at once, before messages already queued there.
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
