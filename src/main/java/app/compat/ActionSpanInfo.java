package app.compat;

import androidx.core.view.accessibility.AccessibilityViewCommand;

/**
 * Declares no members. AccessibilityActionCompat names it for the two span actions.
 */
public abstract class ActionSpanInfo extends AccessibilityViewCommand.CommandArguments {
}
