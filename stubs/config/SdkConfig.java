// Stand-in for the maker's diagnostics-agent SDK configuration: the service config and its SR bundle.
package config;

import android.os.Bundle;

import dradalia.util.ServiceConfig;

public final class SdkConfig {
    public final ServiceConfig serviceConfig;
    public final Bundle serviceBundle;

    public SdkConfig(ServiceConfig serviceConfig, Bundle serviceBundle) {
        this.serviceConfig = serviceConfig;
        this.serviceBundle = serviceBundle;
    }
}
