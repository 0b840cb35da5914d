/*
 * Root of a holder chain. Its one constructor always passes null to SdkHelper.
 */
package base.names;

import dradalia.util.SdkHelper;

public abstract class AbstractBaseHolder extends SdkHelper {
    protected AbstractBaseHolder() {
        super(null);
    }
}
