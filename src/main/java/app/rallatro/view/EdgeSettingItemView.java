package app.rallatro.view;

import androidx.emoji2.text.flatbuffer.Table;

/**
 * Adds nothing to emoji2's flatbuffer Table; its name still marks the settings item kind.
 */
public final class EdgeSettingItemView extends Table {
}
