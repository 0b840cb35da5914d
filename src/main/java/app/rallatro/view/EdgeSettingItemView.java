package app.rallatro.view;

import widget.BaseItemView;

/**
 * Adds nothing to BaseItemView; its name still marks the settings item kind.
 */
public final class EdgeSettingItemView extends BaseItemView {
}
