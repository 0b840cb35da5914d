package app.compat;

import app.lorrolio.support.DeviceTypeUtils;

/**
 * Declares no members. AccessibilityActionCompat names it for the 256 and 512 actions.
 */
public abstract class MoveActionInfo extends DeviceTypeUtils {
}
