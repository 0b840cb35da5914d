// Stand-in for the maker's analytics SDK scheduler: one background thread runs the SDK's tasks in order.
package scheduling;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "SamsungAnalytics");
        thread.setDaemon(true);
        return thread;
    });

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static void schedule(Runnable task) {
        EXECUTOR.execute(task);
    }
}
