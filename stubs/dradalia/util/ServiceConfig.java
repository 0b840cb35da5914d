// Stand-in for the maker's diagnostics-agent SDK configuration.
package dradalia.util;

import android.content.Context;

import agreement.AgreementInfo;

public final class ServiceConfig {
    public String serviceId;
    public String serviceVersion;
    public String agreeType;
    public Context context;
    public boolean agreed;
    public AgreementInfo agreeInfo;

    /** The agent that takes an agreement value (version 1) keeps it in agreeInfo. */
    public boolean isAgreed() {
        return agreeInfo != null ? agreeInfo.agreed : agreed;
    }
}
