// Stand-in for the maker's diagnostics-agent SDK configuration holder.
package manager;

import config.SdkConfig;

public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    public SdkConfig config;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfig(SdkConfig config) {
        this.config = config;
    }
}
