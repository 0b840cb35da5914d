// Stand-in for the maker's diagnostics-agent SDK crash handler: writes the crash log, reports it to
// the agent through the app's report code, then hands the exception to the previous handler.
package dradalia;

import android.content.Context;

import app.diag.DiagHelper;
import common.EventBuilder;
import dradalia.util.SdkHelper;
import dradalia.util.ServiceConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;
    private final ServiceConfig config;

    public UncaughtExceptionLogger(Context context, Thread.UncaughtExceptionHandler previous, ServiceConfig config) {
        this.context = context;
        this.previous = previous;
        this.config = config;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            File logDir = new File(context.getFilesDir(), "dradalia_log");
            logDir.mkdirs();
            try (PrintWriter writer = new PrintWriter(new FileWriter(new File(logDir, "uncaught_exception.log")))) {
                writer.println("Thread: " + thread.getName());
                throwable.printStackTrace(writer);
            }
            EventBuilder event = new EventBuilder();
            event.logPath = logDir.getAbsolutePath();
            event.resultCode = throwable.getClass().getName();
            new DiagHelper(config, SdkHelper.configBundle, event).run();
        } catch (Exception e) {
            SdkHelper.logError("failed to report the uncaught exception " + e);
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
