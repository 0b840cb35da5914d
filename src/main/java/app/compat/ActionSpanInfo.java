package app.compat;

import app.lorrolio.support.DeviceTypeUtils;

/**
 * Declares no members. AccessibilityActionCompat names it for the two span actions.
 */
public abstract class ActionSpanInfo extends DeviceTypeUtils {
}
