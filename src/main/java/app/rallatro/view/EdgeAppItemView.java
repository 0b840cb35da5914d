package app.rallatro.view;

import widget.BaseItemView;

/**
 * Adds nothing to BaseItemView; its name still marks the app item kind.
 */
public final class EdgeAppItemView extends BaseItemView {
}
