package app.settings.ui;

import app.shortcut.data.ItemEntry;
import app.shortcut.data.SectionData;
import app.task.ItemActionListener;
import animation.AnimationHelper;
import animation.DragShadowBuilder;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.config.BuildFlags;
import app.task.items.EdgeItem;
import app.rallatro.samsung.FloatingFeatureUtils;
import app.rallatro.util.HapticUtils;
import app.rallatro.util.SaLogger;

import com.samsung.android.app.rallatro.R;
import com.samsung.android.app.rallatro.settings.EdgeSettingItemView;
import com.samsung.android.app.rallatro.settings.RallaTroSettings;

import rallatro.util.RallaTroHelper;

/**
 * Adapter for one section of the settings grid. Position 0 is a header showing the section title,
 * plus an empty message when there are no entries; each later position shows one entry. Live
 * entries send their clicks and long clicks back to this adapter. A click places the item into the
 * settings activity's panel grid, and a long click starts dragging it. Both handlers reach the
 * RallaTroSettings activity through the listener's target and change its drag and editing state.
 */
public final class ItemAdapterSection extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnLongClickListener, View.OnClickListener {
    /**
     * Its target must be the RallaTroSettings activity, because both click handlers cast it to
     * that type.
     */
    public final ItemActionListener controller;
    public final SectionData items;
    /**
     * Number of grid columns, used to find each entry's row and column when setting padding. A
     * value of zero would make the division during binding throw.
     */
    public final int spanCount;

    public ItemAdapterSection(SectionData sectionData, ItemActionListener itemActionListener, int numColumns) {
        this.items = sectionData;
        this.controller = itemActionListener;
        this.spanCount = numColumns;
    }

    @Override
    public final int getItemCount() {
        // The extra row is the header at position 0; it is counted even when the section has no
        // entries.
        return this.items.entries.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 is the header and type 1 is an entry; onCreateViewHolder picks the layout by
        // these values.
        return position == 0 ? 0 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Left padding stays 0 unless the entry sits in the first column.
        int left = 0;

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder) holder;
            header.title.setText(this.items.title);
            if (this.items.entries.isEmpty()) {
                header.emptyView.setVisibility(View.VISIBLE);
            } else {
                header.emptyView.setVisibility(View.GONE);
            }
        } else if (holder instanceof SettingItemViewHolder) {
            SettingItemViewHolder item = (SettingItemViewHolder) holder;
            // The entry index is one less than the position because the header takes position 0.
            int dataIndex = position - 1;
            ItemEntry entry = (ItemEntry) this.items.entries.get(dataIndex);
            EdgeItem data = entry.item;
            // A disabled entry also loses its listeners, so neither onClick nor onLongClick runs
            // for it.
            if (entry.disabled) {
                item.settingItem.setAlpha(0.3f);
                item.settingItem.setSelected(true);
                item.settingItem.setOnLongClickListener(null);
                item.settingItem.setOnClickListener(null);
                item.settingItem.setEnabled(false);
                item.settingItem.setAvailable(false);
            } else {
                item.settingItem.setAlpha(1.0f);
                item.settingItem.setSelected(false);
                item.settingItem.setOnLongClickListener(this);
                item.settingItem.setOnClickListener(this);
                item.settingItem.setEnabled(true);
                item.settingItem.setAvailable(true);
            }
            item.settingItem.bind(data);
            item.divider.setVisibility(View.GONE);
            // Devices that are neither tablets nor fold-type foldables size the item layout to its
            // content; all others make it fill its cell.
            if (!BuildFlags.isTablet && !FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD")) {
                item.settingItem.itemLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            } else {
                item.settingItem.itemLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            // The start and end paddings both come from setting_item_mar_top, and the top padding
            // comes from setting_item_margin_padding.
            int start = item.settingItem.getResources().getDimensionPixelSize(R.dimen.setting_item_mar_top);
            int top = item.settingItem.getResources().getDimensionPixelSize(R.dimen.setting_item_margin_padding);
            int right = item.settingItem.getResources().getDimensionPixelSize(R.dimen.setting_item_mar_top);
            int columns = this.spanCount;
            int row = dataIndex / columns;
            // Only entries in the last row get bottom padding, where the number of rows is
            // ceil(entries / columns). Example: 7 entries in 3 columns make 3 rows, so dataIndex 6
            // (row 2) gets it and dataIndex 5 (row 1) does not.
            int bottom = (row + 1 == ((int) Math.ceil(((double) (getItemCount() - 1)) / ((double) columns)))) ? item.settingItem.getResources().getDimensionPixelSize(R.dimen.setting_item_bottom_padding) : 0;
            int col = dataIndex % columns;
            // outer columns keep padding on their outer side only
            if (col == 0) {
                right = 0;
                left = start;
            } else if (col > 0 && col < columns - 1) {
                right = 0;
            } else if (col != columns - 1) {
                left = start;
            }
            // Relative padding puts left on the start side, so the layout mirrors in right-to-left
            // locales.
            item.settingItem.setPaddingRelative(left, top, right, bottom);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View headerView = layoutInflater.inflate(R.layout.settings_section_header, parent, false);
            return new HeaderViewHolder(headerView);
        }
        View itemRoot = layoutInflater.inflate(R.layout.setting_item, parent, false);
        SettingItemViewHolder holder = new SettingItemViewHolder(itemRoot);
        // The item view and its divider are looked up once here and reused on every later bind.
        EdgeSettingItemView itemView = itemRoot.findViewById(2131361863);
        holder.settingItem = itemView;
        holder.settingItem.setAvailable(true);
        holder.divider = holder.settingItem.findViewById(R.id.divider);
        return holder;
    }

    @Override
    public final boolean onLongClick(final View v) {
        boolean handled = false;
        if (v instanceof EdgeSettingItemView) {
            RallaTroSettings settings = (RallaTroSettings) this.controller.target;
            // Only one drag can run at a time: while the activity already holds a dragged view,
            // the long press is ignored and returns false.
            if (settings.draggedView != null) {
                Log.i("RallaTro.Setting", "drag view is not null");
            } else {
                // starts dragging the pressed item towards the panel grid
                EdgeSettingItemView itemView = (EdgeSettingItemView) v;
                settings.draggedView = itemView;
                settings.isDraggingFromAvailable = true;
                itemView.setTag(2131362031, itemView.getItem());
                // The drag starts with the pending index reset to -1, edit mode off, and the
                // activity's drag callback installed on the reorder helper.
                settings.pendingIndex = -1;
                settings.isEditing = false;
                settings.reorderHelper.callback = settings.dragCallback;
                EdgeSettingItemView dragView = settings.draggedView;
                // If the system refuses to start the drag, the dragged view is cleared again so a
                // later long press can try once more.
                if (!v.startDragAndDrop(null, new DragShadowBuilder(dragView, dragView.getTouchX(), settings.draggedView.getTouchY(), false), null,
                        1049088)) {
                    settings.draggedView = null;
                } else {
                    // Once the drag starts, the source is marked as dragging and faded. If a
                    // placeholder slot exists, the add view is hidden. A haptic pulse plays, and
                    // returning true consumes the long press.
                    settings.draggedView.setDragStatus(true);
                    settings.isPanelIdle = false;
                    v.setAlpha(0.3F);
                    AnimationHelper.prepareDragLayout(settings.panelGrid);
                    if (settings.findPlaceholderIndex() != -1) {
                        View placeholder = settings.addItemView;
                        if (placeholder != null) {
                            placeholder.setVisibility(View.INVISIBLE);
                        }
                    }
                    HapticUtils.vibrateHapticFeedback(v.getContext());
                    settings.panelChanged = true;
                    handled = true;
                }
            }
        }
        return handled;
    }

    @Override
    public final void onClick(View v) {
        if (v instanceof EdgeSettingItemView) {
            EdgeSettingItemView itemView = (EdgeSettingItemView) v;
            RallaTroSettings settings = (RallaTroSettings) this.controller.target;
            long added;
            // Only available items are placed; otherwise added stays 0 and the code goes straight
            // to the scroll and log steps.
            if (itemView.available) {
                int position = settings.findPlaceholderIndex();
                Log.i("RallaTro.Setting", "onClick - pos : " + position);
                settings.isEditing = true;
                // A negative index means no placeholder slot exists. In panel mode 2 this shows
                // the maximum toast and adds nothing; in any other mode the item goes to index 0
                // and onColumnCountChanged runs.
                if (position < 0) {
                    if (settings.panelMode == 2) {
                        settings.showMaximumToast();
                        added = 0L;
                    } else {
                        settings.placeItem(itemView, 0);
                        settings.onColumnCountChanged();
                        added = 1L;
                    }
                } else {
                    settings.placeItem(itemView, position);
                    // After placing into an existing slot, onColumnCountChanged runs only when the
                    // layout is not two-column and the grid holds exactly 8 children in 2 columns.
                    if (!settings.isTwoColumnLayout && settings.panelGrid.getChildCount() == 8 && settings.panelGrid.getColumnCount() == 2) {
                        settings.onColumnCountChanged();
                    }
                    added = 1L;
                }
            } else {
                added = 0L;
            }
            // The announcement is made only when an item was actually added and touch exploration
            // is on.
            if (added == 1L && RallaTroHelper.isTouchExplorationActive(settings.getBaseContext())) {
                itemView.announceForAccessibility(settings.getBaseContext().getString(2131623965));
            }
            // Every click on an item view scrolls to the bottom and logs added (0 or 1), whether
            // or not anything was placed.
            settings.scrollView.fullScroll(View.FOCUS_DOWN);
            SaLogger.insertEventLog(settings.getBaseContext(), "222", "2271", null, added);
        }
    }
}
