package app.compat;

import androidx.core.view.accessibility.AccessibilityViewCommand;

/**
 * Declares no members. AccessibilityActionCompat names it for the 256 and 512 actions.
 */
public abstract class MoveActionInfo extends AccessibilityViewCommand.CommandArguments {
}
