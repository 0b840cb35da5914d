/*
 * Lets the user edit the items shown on an edge panel. A GridLayout of slot views (panelGrid)
 * holds the selected items, up to 12 children. A RecyclerView built from loadAvailableItems lists
 * the items that can be added. Long-pressing a slot starts a drag. onDrag hit-tests the grid and
 * posts delayed messages 1 (hover) and 3 (drag ended) on handler, and handleEdgeMessage acts on
 * those codes to animate, insert and commit the new order. Every edit sets needsDbUpdate and calls
 * saveItemsToDb, which rewrites the stored items from the grid's child order. Moving past seven
 * children switches between one and two columns through onColumnCountChanged, which saves,
 * rebuilds the grid from storage and asks the panel to refresh; panelChanged makes onStop send one
 * panel update.
 */
package com.samsung.android.app.rallatro.settings;

import viewsupport.WindowInsetsApplier;

import app.compat.BackCallbackRegistrar;
import app.compat.DragCallback;

import messaging.EdgeHandler;

import app.config.BuildFlags;

import app.task.items.ActivityItem;
import app.task.items.EdgeItem;
import app.task.items.ExecutableItem;
import app.task.items.FavoritesTable;
import app.task.items.ShortcutInfoItem;
import app.task.items.SpecialItem;
import app.task.items.RallaTroDbHelper;
import app.task.items.ShortcutDataSource;

import app.shortcut.ShortcutCollector;
import app.shortcut.ShortcutFilter;
import app.shortcut.KeyFilter;
import app.shortcut.ShortcutListBuilder;

import app.task.ItemActionListener;

import app.shortcut.data.ItemEntry;
import app.shortcut.data.SectionData;

import logging.LoadAvailableTask;
import logging.Logger;

import reflection.ReflectionCache;

import app.settings.ui.AccessibilityDelegate;
import app.settings.ui.BackInvokedCallback;
import app.settings.ui.DialogButtonListener;
import app.settings.ui.DialogPositiveListener;
import app.settings.ui.ItemAdapterSection;
import app.settings.ui.PanelRunnable;
import app.settings.ui.ResultDialogListener;
import app.settings.ui.SettingsObserver;
import app.settings.ui.SpanSizeLookup;

import animation.AnimatableItemView;
import animation.AnimationHelper;
import animation.DragShadowBuilder;


import app.update.UpdateChecker;

import app.rallatro.samsung.ExecutableInfoUtils;
import app.rallatro.samsung.FloatingFeatureUtils;
import app.rallatro.samsung.SemCompat;
import app.rallatro.samsung.UserHandleUtils;

import app.rallatro.util.CocktailBarHelper;
import app.rallatro.util.DialogClickListener;
import app.rallatro.util.HapticUtils;
import app.rallatro.util.ModelLoaderHolder;
import app.rallatro.util.SaLogger;
import app.rallatro.util.RallaTroUtils;
import app.rallatro.util.AppUtils;

import app.task.sort.ItemComparator;

import launcher.AppLauncher;

import rallatro.util.RallaTroHelper;

import dradalia.util.SdkHelper;

import com.samsung.android.app.rallatro.R;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;
import android.window.OnBackInvokedDispatcher;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.SemExecutableInfo;
import com.samsung.android.app.SemExecutableManager;
import com.samsung.android.app.rallatro.ui.RoundedCornerRelativeLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RallaTroSettings extends Activity implements View.OnClickListener, View.OnLongClickListener, View.OnDragListener {
    /**
     * True only when SemCompat reports a non-ship build; it gates the per-item debug logging in
     * loadSelectedItems.
     */
    public static final boolean debug = SemCompat.isNotShipBuild();

    /**
     * Maps each section title to its ItemAdapterSection. setupPanelAdapter fills it whenever it
     * rebuilds the adapters, and updateAvailableItemState and onRestart look sections up here to
     * change the available list in place.
     */
    public final HashMap sectionAdapters = new HashMap<>();
    /**
     * Number of stored items, read by populateSelectedPanel; loadSelectedItems treats a stored
     * position at or beyond this count as out of range and moves that item into the first empty
     * slot.
     */
    public int selectedItemCount = 0;
    /**
     * Set only while onColumnCountChanged rebuilds the panel, so the setupPanelAdapter call inside
     * initViews keeps the existing adapters and changes only layout.
     */
    public boolean isRefreshing = false;

    public GridLayout panelGrid;
    public RecyclerView recyclerView;
    /**
     * Runs the slot move animations; onLongClick installs dragCallback as its callback and
     * onDestroy clears it.
     */
    public AnimationHelper reorderHelper;
    public View panelBackground;
    /**
     * The trailing empty slot appended by addPlusButton; the drag hit-test skips it, and it is
     * hidden while a panel drag runs.
     */
    public EdgeSettingItemView addItemView;
    /**
     * Slot currently being dragged. While it is non-null a second long-press cannot start a drag,
     * and message 3 clears it once a panel drag is committed.
     */
    public EdgeSettingItemView draggedView;
    public ConcatAdapter adapter;
    public ArrayList availableItems;
    public ScrollView scrollView;
    public RelativeLayout dragContainer;
    public RoundedCornerRelativeLayout panelLayout;
    public BackInvokedCallback backCallback;
    /**
     * -1 until populateSelectedPanel runs, then 1 for up to six stored items and 2 for more; new
     * slot views are built with it and showMaximumToast picks its limit from it.
     */
    public int panelMode;
    /**
     * View under the drag at the last location event; a hover message is posted only when the
     * target differs from it.
     */
    public View lastHoverView;
    /**
     * Slot view created in message 3 for an item dragged in from the available list;
     * onActivityResult inserts it back at the requested index when isEditing is false.
     */
    public EdgeSettingItemView pendingItemView;
    /**
     * Guard for saveItemsToDb. Callers set it just before saving, and a completed write clears it,
     * so a save with nothing flagged writes nothing.
     */
    public boolean needsDbUpdate;
    /**
     * False from a successful long-press until message 3 commits the drag; onColumnCountChanged
     * only saves, and replaceItem only appends an add slot, while it is true.
     */
    public boolean isPanelIdle;
    /**
     * True outside a drag and after the drag exits or ends. Hover messages animate only while it
     * is false, and onClick removes items only while it is true.
     */
    public boolean isDropIdle;
    /**
     * onActivityResult branches on this: when false the picked item is merged by re-sorting and
     * rebuilding the grid, when true only an add slot is appended after binding.
     */
    public boolean isEditing;
    /**
     * Slot where an item from the available list will be inserted; onLongClick sets it to -1 so a
     * panel reorder inserts nothing.
     */
    public int pendingIndex;
    /**
     * Selects between the reorder animation and the insert-from-list animation in message 1;
     * onLongClick sets it to false.
     */
    public boolean isDraggingFromAvailable;
    /**
     * Records whether the grid is currently in two columns, so message 3 calls
     * onColumnCountChanged only on the first move past seven children.
     */
    public boolean isTwoColumnLayout;
    /**
     * Set while an item from the available list hovers over the grid; message 3 then reloads the
     * whole grid from storage and clears it.
     */
    public boolean needsReinit;
    /**
     * Set when the activity enters multi-window mode; onDestroy then posts a PanelRunnable after
     * 50 ms, and onResume does not relaunch settings while it is set.
     */
    public boolean pendingRestart;
    public boolean awaitingResult;
    /**
     * Read from the FromPanel intent extra. It hides the Up button and lets onDestroy open the
     * panel at once if a reopen message 2 is still queued.
     */
    public boolean openedFromPanel;
    public EdgeItem pendingItem;
    /**
     * At most one loader is kept; onResume cancels the previous task if it is still running before
     * it starts a new one.
     */
    public LoadAvailableTask loadTask;
    public RallaTroDbHelper itemStore;
    public boolean isTablet;
    public EdgeHandler handler;

    /**
     * Watches the global edge_panel_scaled_height setting; it is registered and unregistered only
     * on fold or tablet devices.
     */
    public final SettingsObserver scaledHeightObserver = new SettingsObserver(this, ModelLoaderHolder.loader.handler);

    public UpdateChecker updateChecker;

    /**
     * Key of the executable item whose picker is open; onActivityResult uses it as the package of
     * the ActivityItem it builds.
     */
    public String pendingPackage;

    /**
     * Sent as open_panel_key in the update that onStop broadcasts, or, when nothing changed, makes
     * onStop show the panel directly.
     */
    public boolean openPanelOnStop;

    /**
     * Set by every edit; onStop sends one panel update and clears it, and a cancelled picker
     * clears it after the rebuild.
     */
    public boolean panelChanged;

    /**
     * Monitor that onConfigurationChanged waits on for up to 350 ms on fold and tablet devices.
     */
    public final Object configLock;

    public final ItemActionListener itemActionListener;

    public final DragCallback dragCallback;

    /**
     * Starts with no drag running, the drop state idle, editing on and panelMode -1 until the grid
     * is first populated.
     */
    public RallaTroSettings() {
        this.panelMode = -1;
        this.openedFromPanel = false;
        this.selectedItemCount = 0;
        this.isRefreshing = false;
        this.pendingItemView = null;
        this.pendingItem = null;
        this.isDropIdle = true;
        this.isEditing = true;
        this.isDraggingFromAvailable = false;
        this.isTwoColumnLayout = false;
        this.needsReinit = false;
        this.pendingRestart = false;
        this.awaitingResult = false;
        this.loadTask = null;
        this.openPanelOnStop = false;
        this.panelChanged = false;
        this.configLock = new Object();
        this.itemActionListener = new ItemActionListener(1, this);
        this.dragCallback = new DragCallback(3, this);
    }

    /**
     * Appends one empty slot at the end of the grid unless the grid is missing or already holds 12
     * children. Orientation and columns are chosen from the count before the new slot is added:
     * with 6 children the grid stays one vertical column and the new slot becomes the 7th child,
     * while with 7 or more it switches to two horizontal columns.
     */
    public final void addPlusButton() {
        if (panelGrid == null || panelGrid.getChildCount() >= 12) {
            return;
        }
        if (panelGrid.getChildCount() >= 7) {
            panelGrid.setOrientation(GridLayout.HORIZONTAL);
            panelGrid.setColumnCount(2);
        } else {
            panelGrid.setOrientation(GridLayout.VERTICAL);
            panelGrid.setColumnCount(1);
        }
        addItemView = new EdgeSettingItemView(getBaseContext(), panelMode);
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.setGravity(Gravity.CENTER);
        addItemView.setLayoutParams(layoutParams);
        if (panelGrid != null) {
            panelGrid.addView(addItemView);
        }
        // The new slot gets the same click, long-click, accessibility and close-button wiring as
        // the slots set up in setupItemListeners.
        if (addItemView != null) {
            View closeBtn = addItemView.findViewById(R.id.add_item_close_button);
            if (closeBtn != null) {
                closeBtn.setOnClickListener(this);
                int childCount = panelGrid.getChildCount();
                closeBtn.setTag(childCount);
                Log.i("RallaTro.Setting", "tagIndex: " + childCount);
                SemCompat.setHoverPopupTypeDefault(closeBtn);
            }
            addItemView.setOnClickListener(this);
            addItemView.setOnLongClickListener(this);
            addItemView.setAccessibilityDelegate(new AccessibilityDelegate(this));
            if (addItemView.bind(addItemView.getItem())) {
                addItemView.reset();
            }
        }
    }

    // 1: drag entered an item, 2: reopen the panel, 3: drag finished
    public final void handleEdgeMessage(Message message) {
        // Dispatch on the message code. Code 2 only reopens the panel, code 3 commits a finished
        // drag, and code 1, handled in the final branch, animates slots while the drag hovers.
        int what = message.what;
        if (what != 1) {
            if (what != 2) {
                if (what == 3) {
                    // Only a drag started on the panel (onLongClick cleared isPanelIdle) is
                    // committed here; otherwise the code just shows the add slot again and resets
                    // the drag flags.
                    if (!isPanelIdle) {
                        Log.i("RallaTro.Setting", "reorderByIndex: ");
                        ArrayList items = new ArrayList<>();
                        GridLayout grid = panelGrid;
                        // collectItems gathers the grid's children into items, and its result
                        // seeds reordered, which decides whether the reorder event 2273 is logged.
                        boolean reordered = AnimationHelper.collectItems(items, grid);
                        // Sorting by the index each view carries after the hover animations lets
                        // the rebuilt grid follow the order the user sees.
                        AnimationHelper.sortByIndex(items);
                        // In two-column mode with an insert pending, every child gets fresh layout
                        // params and the grid is set to two columns before the views are re-added.
                        if (isTwoColumn() && pendingIndex >= 0) {
                            clearItemLayoutParams();
                        }
                        // The grid is emptied and refilled from the sorted list, so the same view
                        // objects come back in the new order.
                        panelGrid.removeAllViews();
                        for (int i = 0; i < items.size(); i++) {
                            // At pendingIndex a new slot for the dropped item goes in before the
                            // existing view at that position, pushing that view and the ones after
                            // it back by one.
                            if (pendingIndex == i) {
                                pendingItemView = new EdgeSettingItemView(getBaseContext(), panelMode);
                                EdgeItem item = pendingItem = (EdgeItem) draggedView.getTag(2131362031);
                                pendingItemView.bind(item);
                                if (pendingItem != null) {
                                    pendingItemView.setTag(pendingIndex);
                                    panelGrid.addView(pendingItemView, pendingIndex);
                                    // For an executable item whose launch type is 3, the new slot
                                    // is removed again and its list entry unmarked, because the
                                    // picker started here fills the slot later through
                                    // onActivityResult with requestCode equal to the index. Any
                                    // other launch type marks the entry selected and saves at
                                    // once.
                                    if (pendingItemView.getItem().itemType == 1) {
                                        EdgeSettingItemView itemView = pendingItemView;
                                        int index = pendingIndex;
                                        ExecutableItem execItem = (ExecutableItem) itemView.getItem();
                                        SemExecutableInfo executableInfo = ExecutableInfoUtils.getExecutableManager(getBaseContext())
                                                .getExecutableInfo(execItem.getExecutableId());
                                        if (executableInfo != null) {
                                            if (executableInfo.getLaunchType() == 3) {
                                                updateAvailableItemState(pendingItem, false);
                                                panelGrid.removeViewAt(pendingIndex);
                                                Intent launchIntent = createLaunchIntent(executableInfo);
                                                pendingPackage = execItem.getKey();
                                                try {
                                                    startActivityForResult(launchIntent, index);
                                                } catch (ActivityNotFoundException e) {
                                                    Log.e("RallaTro.Setting", e.toString());
                                                }
                                            } else {
                                                updateAvailableItemState(pendingItem, true);
                                                needsDbUpdate = true;
                                                saveItemsToDb();
                                            }
                                        }
                                    } else {
                                        updateAvailableItemState(pendingItem, true);
                                    }
                                }
                                SaLogger.insertEventLog(getApplicationContext(), "222", "2274", null, null);
                                // An insert is logged as a placement (event 2274), so it
                                // suppresses the reorder event.
                                reordered = false;
                            }
                            View view = (View) items.get(i);
                            // Once the grid holds 12 children the add slot is not re-added. For
                            // example, 11 slots plus the inserted item make 12, and the trailing
                            // add slot is dropped.
                            if (panelGrid.getChildCount() != 12 || view != addItemView) {
                                View closeBtn = view.findViewById(R.id.add_item_close_button);
                                if (closeBtn != null) {
                                    closeBtn.setTag(i);
                                }
                                // The hover animation left the view translated; the offset is
                                // cleared because the view now sits in its final slot.
                                view.setTranslationX(0.0f);
                                view.setTranslationY(0.0f);
                                panelGrid.addView(view);
                            }
                        }
                        if (reordered) {
                            SaLogger.insertEventLog(getApplicationContext(), "222", "2273", null, null);
                        }
                        needsDbUpdate = true;
                        saveItemsToDb();
                        // Moving past seven children for the first time triggers the full rebuild.
                        // Otherwise, after a drag from the available list (needsReinit), the grid
                        // is rebuilt from storage in the same order initViews uses and listeners
                        // are wired again.
                        if (isTwoColumn() && !isTwoColumnLayout) {
                            onColumnCountChanged();
                            isTwoColumnLayout = true;
                        } else if (needsReinit) {
                            Log.i("RallaTro.Setting", "initSelectedItems");
                            populateSelectedPanel();
                            addPlusButton();
                            updatePanelColumns();
                            loadSelectedItems();
                            setupItemListeners();
                            needsReinit = false;
                        }
                        isPanelIdle = true;
                        draggedView.setAlpha(1.0f);
                        draggedView.setDragStatus(false);
                        draggedView = null;
                    }
                    // The add slot hidden by onLongClick is shown again whether or not a panel
                    // drag was committed.
                    if (addItemView != null) {
                        addItemView.setVisibility(View.VISIBLE);
                    }
                    isPanelIdle = true;
                    isDraggingFromAvailable = false;
                }
            } else {
                CocktailBarHelper.openPanel(getBaseContext());
            }
        } else {
            View target = (View) message.obj;
            // A drag from the available list onto a grid with no empty slot means the panel is
            // full, so only the limit toast is shown.
            if (isDraggingFromAvailable && draggedView != null && findPlaceholderIndex() < 0) {
                showMaximumToast();
            } else {
                // A panel reorder gives each slot in the moving range a next index and then
                // animates every slot toward it.
                if (!isDraggingFromAvailable && target instanceof EdgeSettingItemView) {
                    EdgeSettingItemView enterView = (EdgeSettingItemView) target;
                    AnimatableItemView dragged = draggedView;
                    if (dragged != null) {
                        int dragIndex = panelGrid.indexOfChild(dragged);
                        int enterIndex = enterView.getCurrentIndex();
                        // Both slots must still be in the grid and the drag still active; after an
                        // exit or end (isDropIdle true) a late hover message does nothing.
                        if (dragIndex != -1 && enterIndex != -1 && !isDropIdle) {
                            needsDbUpdate = true;
                            Log.i("RallaTro.Setting", "initNextPos");
                            ViewGroup grid = panelGrid;
                            // All next indices are reset to -1 first, so slots outside the moving
                            // range animate back to their own place through resetItem.
                            for (int i = 0; i < grid.getChildCount(); i++) {
                                View child = grid.getChildAt(i);
                                if (child instanceof AnimatableItemView) {
                                    ((AnimatableItemView) child).setNextIndex(-1);
                                }
                            }
                            if (!enterView.isEmpty()) {
                                // Dragging from index 4 onto index 1 gives the slots at 1, 2 and 3
                                // next indices 2, 3 and 4, and the dragged slot gets 1.
                                if (enterIndex < dragIndex) {
                                    Log.i("RallaTro.Setting",
                                            "enterPos < dragPos : " + enterIndex + " < " + dragIndex);
                                    int j = enterIndex;
                                    while (j < dragIndex) {
                                        AnimatableItemView child = (EdgeSettingItemView) panelGrid.getChildAt(j);
                                        j++;
                                        child.setNextIndex(j);
                                    }
                                } else {
                                    Log.i("RallaTro.Setting",
                                            "enterPos > dragPos : " + enterIndex + " > " + dragIndex);
                                    // Dragging from index 1 onto index 4 gives the slots at 4, 3
                                    // and 2 next indices 3, 2 and 1.
                                    for (int j = enterIndex; j > dragIndex; j--) {
                                        ((EdgeSettingItemView) panelGrid.getChildAt(j)).setNextIndex(j - 1);
                                    }
                                }
                                dragged.setNextIndex(enterIndex);
                                for (int i = 0; i < panelGrid.getChildCount(); i++) {
                                    EdgeSettingItemView child = (EdgeSettingItemView) panelGrid.getChildAt(i);
                                    int nextIndex = child.getNextIndex();
                                    int currentIndex = child.getCurrentIndex();
                                    boolean isEmpty = child.isEmpty();
                                    if (nextIndex != -1) {
                                        // The translation runs from the slot's grid position i to
                                        // its target, and a slot already at its target index is
                                        // not moved.
                                        PointF translation = AnimationHelper.getTranslation(i, nextIndex, panelGrid);
                                        if (currentIndex != nextIndex) {
                                            reorderHelper.animateMove(dragIndex, i, child, nextIndex, translation, isEmpty);
                                        }
                                    } else {
                                        reorderHelper.resetItem(i, child, isEmpty);
                                    }
                                }
                                // Updating the dragged slot's current index makes the next hover
                                // compute its range from the slot it now occupies.
                                dragged.setCurrentIndex(enterIndex);
                            }
                        }
                    }
                }
                // Insert from the available list: slots from the entered one onward shift one slot
                // forward to open a gap at the entered position.
                if (isDraggingFromAvailable && draggedView != null) {
                    EdgeSettingItemView enterView = (EdgeSettingItemView) target;
                    Log.i("RallaTro.Setting", "animateViewMoveFromAvailableList enterView =" + enterView);
                    needsReinit = true;
                    int currentIndex = enterView.getCurrentIndex();
                    // The gap is animated only while the drag is active and over a grid slot;
                    // pendingIndex records the gap for message 3.
                    if (!isDropIdle && lastHoverView != null) {
                        pendingIndex = currentIndex;
                        Log.i("RallaTro.Setting", "initNextPos");
                        ViewGroup grid = panelGrid;
                        for (int i = 0; i < grid.getChildCount(); i++) {
                            View child = grid.getChildAt(i);
                            if (child instanceof AnimatableItemView) {
                                ((AnimatableItemView) child).setNextIndex(-1);
                            }
                        }
                        // With 5 slots and the drag entering slot 2, the slots at 2, 3 and 4 get
                        // next indices 3, 4 and 5. The one at 4 points past the last child, so it
                        // takes the else branch below and stays put.
                        if (!enterView.isEmpty()) {
                            // items from the entered position onward shift one slot forward
                            while (currentIndex < panelGrid.getChildCount()) {
                                AnimatableItemView child = (EdgeSettingItemView) panelGrid.getChildAt(currentIndex);
                                currentIndex++;
                                child.setNextIndex(currentIndex);
                            }
                            for (int i = 0; i < panelGrid.getChildCount(); i++) {
                                EdgeSettingItemView child = (EdgeSettingItemView) panelGrid.getChildAt(i);
                                int nextIndex = child.getNextIndex();
                                int childIndex = child.getCurrentIndex();
                                // The last slot (the empty add slot) has no slot after it to move to.
                                if (nextIndex != -1 && nextIndex < panelGrid.getChildCount()) {
                                    PointF translation = AnimationHelper.getTranslation(i, nextIndex, panelGrid);
                                    if (childIndex != nextIndex) {
                                        reorderHelper.animateTo(child, translation);
                                        child.setCurrentIndex(nextIndex);
                                    }
                                } else {
                                    // A slot that is not shifting returns to its own place: a
                                    // filled slot animates back, an empty one snaps back, and its
                                    // current index is reset to its grid position.
                                    int translationX = (int) child.getTranslationX();
                                    int translationY = (int) child.getTranslationY();
                                    boolean isMoved = translationX != 0 || translationY != 0;
                                    if (isMoved && !child.isEmpty()) {
                                        reorderHelper.animateBack(child);
                                    } else if (isMoved) {
                                        child.setTranslationX(0.0f);
                                        child.setTranslationY(0.0f);
                                    }
                                    child.setCurrentIndex(i);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Locks phones to portrait (tablets are unlocked), looks up the views, builds the available
     * list and its adapter, sizes the panel, then binds stored items into the slots and saves.
     * loadAvailableItems clears availableItems, so that list must already exist, and
     * loadSelectedItems binds into existing slots, so populateSelectedPanel must have run first.
     */
    public final void initViews() {
        Log.i("RallaTro.Setting", "init");
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // updatePanelColumns runs on the grid found by the previous lookup, before panelGrid is
        // looked up again below.
        if (panelGrid != null) {
            updatePanelColumns();
        }
        recyclerView = findViewById(R.id.recycler_view);
        dragContainer = findViewById(R.id.drag_container_layout);
        dragContainer.setOnDragListener(this);
        scrollView = findViewById(R.id.scroll_view_in_list_area);
        panelGrid = findViewById(R.id.color_drawable_grid);
        panelBackground = findViewById(R.id.panel_background);
        panelBackground.setClipToOutline(true);
        loadAvailableItems();
        setupPanelAdapter(getResources().getConfiguration().orientation);
        updatePanelSize(getResources().getConfiguration().orientation);
        loadSelectedItems();
        // Writes only if loadSelectedItems had to move an item to a new slot and set
        // needsDbUpdate.
        saveItemsToDb();
    }

    /**
     * Chooses the column count of the available list and the panel background's weight and
     * margins. Large layouts get 2 columns and fixed margins. Other tablets and folds get 4
     * columns with margins taken as fractions of screen width. Phones get weight 3 and 3 columns.
     */
    public final void setupPanelAdapter(int orientation) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getBaseContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        int columnCount;
        if (BuildFlags.isTablet || FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD")) {
            if (BuildFlags.isLargeLayout(getBaseContext())) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) panelBackground.getLayoutParams();
                params.weight = 1.0f;
                params.setMarginStart(getResources().getDimensionPixelSize(R.dimen.task_edge_panel_layout_margin));
                params.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.task_edge_panel_layout_margin));
                panelBackground.setLayoutParams(params);
                columnCount = 2;
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) panelBackground.getLayoutParams();
                params.weight = 1.0f;
                Pair marginPair = null;
                // For example, a 1080-pixel-wide portrait screen that is not a fold gets 0.048 ×
                // 1080 = 51.84, truncated to 51 pixels on each side; a 2000-pixel landscape fold
                // gets 100 at the start and 80 at the end.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD")) {
                        marginPair = new Pair(0.041f, 0.041f);
                    } else {
                        marginPair = new Pair(0.048f, 0.048f);
                    }
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD")) {
                        marginPair = new Pair<>(0.05f, 0.04f);
                    } else {
                        marginPair = new Pair<>(0.078f, 0.078f);
                    }

                }
                if (marginPair != null) {
                    float startMargin = metrics.widthPixels * (float) marginPair.first;
                    params.setMarginStart((int) startMargin);
                    float endMargin = metrics.widthPixels * (float) marginPair.second;
                    params.setMarginEnd((int) endMargin);
                }
                panelBackground.setLayoutParams(params);
                columnCount = 4;
            }
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) panelBackground.getLayoutParams();
            params.weight = 3.0f;
            panelBackground.setLayoutParams(params);
            columnCount = 3;
        }
        // Outside a refresh the adapters are rebuilt: one ItemAdapterSection per section,
        // registered by title. A repeated title replaces the earlier map entry, though both
        // sections stay in the adapter list.
        if (!isRefreshing) {
            ArrayList adapterList = new ArrayList<>();
            for (int i = 0; i < availableItems.size(); i++) {
                String key = ((SectionData) availableItems.get(i)).title;
                ItemAdapterSection section = new ItemAdapterSection((SectionData) availableItems.get(i), itemActionListener, columnCount);
                adapterList.add(section);
                sectionAdapters.put(key, section);
            }
            // With view types not isolated, all sections share one view-type space, so the
            // RecyclerView can reuse holders across sections.
            ConcatAdapter.Config config = new ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build();
            adapter = new ConcatAdapter(config, adapterList);
            GridLayoutManager layoutManager = new GridLayoutManager(this, columnCount);
            layoutManager.setSpanSizeLookup(new SpanSizeLookup(this, columnCount));
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Gives the drag container the edge panel width. Its height is the panel height only in
     * portrait when the screen height minus the action bar exceeds it; for example, 2400 − 168 =
     * 2232 > 1500 keeps 1500. Otherwise it fills the parent.
     */
    public final void updatePanelSize(int orientation) {
        Resources resources = getBaseContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        TypedValue typedValue = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }
        int panelHeight = RallaTroUtils.getEdgePanelHeight(this, isTablet);
        int panelWidth = RallaTroUtils.getEdgePanelWidth(this, isTablet);
        View view = findViewById(R.id.drag_container_layout);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = panelWidth;
        if (metrics.heightPixels - actionBarHeight > panelHeight && orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.height = panelHeight;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        view.setLayoutParams(layoutParams);
        // The layout looked up by raw id gets the same width. On wide displays without a large
        // layout its end margin is 4% of screen width (80 pixels on 2000); elsewhere it comes from
        // a dimension resource.
        View panelLayout = findViewById(2131361998);
        LinearLayout.LayoutParams panelLayoutParams = (LinearLayout.LayoutParams) panelLayout.getLayoutParams();
        panelLayoutParams.width = panelWidth;
        if (BuildFlags.isWideDisplay && !BuildFlags.isLargeLayout(getBaseContext())) {
            float marginEnd = metrics.widthPixels * 0.04f;
            panelLayoutParams.setMarginEnd((int) marginEnd);
        } else {
            panelLayoutParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.task_edge_panel_layout_margin_end_padding));
        }
        panelLayout.setLayoutParams(panelLayoutParams);
    }

    /**
     * Rebuilt slots come without listeners, so this wires click, long-click, accessibility and the
     * close button on every slot again. The close button's tag is set to the slot's index, which
     * onClick reads as the position to remove.
     */
    public final void setupItemListeners() {
        for (int i = 0; i < panelGrid.getChildCount(); i++) {
            View child = panelGrid.getChildAt(i);
            if (child instanceof EdgeSettingItemView) {
                EdgeSettingItemView itemView = (EdgeSettingItemView) child;
                View closeBtn = itemView.findViewById(R.id.add_item_close_button);
                if (closeBtn != null) {
                    closeBtn.setOnClickListener(this);
                    closeBtn.setTag(i);
                    SemCompat.setHoverPopupTypeDefault(closeBtn);
                }
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
                itemView.setAccessibilityDelegate(new AccessibilityDelegate(this));
                if (itemView.bind(itemView.getItem())) {
                    itemView.reset();
                }
            }
        }
    }

    /**
     * Syncs the stored items with the current executables, then binds each stored item into the
     * slot at its stored position. An item is skipped, leaving its slot empty, when its key is
     * null, its package is disabled, its executable is gone, or it is a special item with function
     * 4.
     */
    public final void loadSelectedItems() {
        SemExecutableManager executableManager = ExecutableInfoUtils.getExecutableManager(getBaseContext());
        List executableInfos = ExecutableInfoUtils.getExecutableInfos(executableManager);
        itemStore.syncItemsWithExecutables(getBaseContext(), executableInfos);
        List edgeItems = RallaTroDbHelper.getAllItems(getBaseContext());
        Iterator iterator = edgeItems.iterator();

        while (iterator.hasNext()) {
            EdgeItem item = (EdgeItem) iterator.next();
            if (debug) {
                Log.d("RallaTro.Setting", "item : " + item.toString() + " item position :" + item.position + " item Label : " + item.getTitle());
            }
            int position = item.position;
            // For example, with selectedItemCount 5 an item stored at position 7 goes into the
            // first empty slot, and needsDbUpdate makes the caller's save write the corrected
            // position.
            if (position >= selectedItemCount) {
                position = findPlaceholderIndex();
                needsDbUpdate = true;
            }

            int itemType = item.itemType;
            EdgeSettingItemView itemView;
            switch (itemType) {
                case 1: {
                    SemExecutableManager manager = ExecutableInfoUtils.getExecutableManager(getBaseContext());
                    String key = item.getKey();
                    if (key == null) {
                        break;
                    }
                    String resolvedPkg = AppUtils.getCurrentPackageName(getBaseContext(), key);
                    if (!AppUtils.isPackageEnabled(getBaseContext(), resolvedPkg)) {
                        Log.i("RallaTro.Setting", "package is not valid");
                        break;
                    }
                    if (ExecutableInfoUtils.getExecutableInfo(manager, ((ExecutableItem) item).getExecutableId()) == null) {
                        Log.i("RallaTro.Setting", "executableInfo is null");
                        break;
                    }
                    itemView = (EdgeSettingItemView) panelGrid.getChildAt(position);
                    item.isSupported();
                    if (itemView != null) {
                        itemView.bind(item);
                    }
                    break;
                }
                case 2:
                case 3: {
                    String key = item.getKey();
                    if (key == null) {
                        break;
                    }
                    String resolvedPkg = AppUtils.getCurrentPackageName(getBaseContext(), key);
                    if (!AppUtils.isPackageEnabled(getBaseContext(), resolvedPkg)) {
                        Log.i("RallaTro.Setting", "package is not valid");
                        break;
                    }
                    itemView = (EdgeSettingItemView) panelGrid.getChildAt(position);
                    item.isSupported();
                    itemView.bind(item);
                    break;
                }
                case 4: {
                    SpecialItem specialItem = (SpecialItem) item;
                    int type = specialItem.function;
                    if (type == 4) {
                        break;
                    }
                    itemView = (EdgeSettingItemView) panelGrid.getChildAt(position);
                    item.isSupported();
                    if (itemView != null) {
                        itemView.bind(item);
                    }
                    break;
                }
                case 5: {
                    ShortcutInfoItem shortcutItem = (ShortcutInfoItem) item;
                    itemView = (EdgeSettingItemView) panelGrid.getChildAt(position);
                    String shortcutId = shortcutItem.shortcutId;
                    // A shortcut item looks up its live shortcut by id and package before it is
                    // bound.
                    shortcutItem.shortcutInfo = RallaTroUtils.findShortcut(getBaseContext(), shortcutId, shortcutItem.packageName);
                    shortcutItem.isSupported();
                    itemView.bind(shortcutItem);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The add slot counts as a child, so 7 items plus the add slot make 8 children and give two
     * columns.
     */
    public final boolean isTwoColumn() {
        return panelGrid.getChildCount() > 7;
    }

    /**
     * After a slot has been removed, renumbers the positions and close-button tags from startIndex
     * onward. It appends an add slot if none is empty, switches back to one column when exactly 7
     * children remain, and saves. For example, deleting index 2 from 8 children renumbers indices
     * 2 to 6 and then rebuilds the grid in vertical mode.
     */
    public final void reorderAfterDelete(int startIndex) {
        Log.i("RallaTro.Setting", "reorderPositionInAfterDelete startIndex :" + startIndex);
        for (int i = startIndex; i < panelGrid.getChildCount(); i++) {
            EdgeSettingItemView itemView = (EdgeSettingItemView) panelGrid.getChildAt(i);
            EdgeItem item = itemView.getItem();
            if (item != null) {
                item.position = i;
                View closeBtn = itemView.findViewById(R.id.add_item_close_button);
                closeBtn.setTag(i);
            }
        }
        if (findPlaceholderIndex() == -1) {
            addPlusButton();
        }
        if (panelGrid != null && panelGrid.getChildCount() == 7) {
            panelGrid.setOrientation(GridLayout.VERTICAL);
            onColumnCountChanged();
            isTwoColumnLayout = false;
        }
        needsDbUpdate = true;
        saveItemsToDb();
    }

    /**
     * Rebuilds the whole panel for the current child count: more than 7 gives horizontal mode 2
     * and logs an event; otherwise it uses vertical mode 1. The save comes first so that
     * populateSelectedPanel reads the latest order from storage. During a drag nothing is written,
     * and needsDbUpdate stays set. isRefreshing makes initViews keep the adapters, and the panel
     * is always told to refresh at the end.
     */
    public final void onColumnCountChanged() {
        if (panelGrid.getChildCount() > 7) {
            needsDbUpdate = true;
            if (isPanelIdle) {
                saveItemsToDb();
            }
            panelGrid.setOrientation(GridLayout.HORIZONTAL);
            panelMode = 2;
            isRefreshing = true;
            panelGrid = findViewById(R.id.color_drawable_grid);
            populateSelectedPanel();
            addPlusButton();
            initViews();
            setupItemListeners();
            isRefreshing = false;
            Logger.getInstance();
            Logger.logEvent(this, "AE15", null, null);
        } else if (panelGrid.getChildCount() <= 7) {
            needsDbUpdate = true;
            if (isPanelIdle) {
                saveItemsToDb();
            }
            panelGrid.setOrientation(GridLayout.VERTICAL);
            panelMode = 1;
            isRefreshing = true;
            panelGrid = findViewById(R.id.color_drawable_grid);
            populateSelectedPanel();
            addPlusButton();
            initViews();
            setupItemListeners();
            isRefreshing = false;
        }
        Context context = getBaseContext();
        Log.i("RallaTro.CocktailBarManagerHelper", "refreshPanel");
        CocktailBarHelper.sendPanelUpdate(context, CocktailBarHelper.createPanelArgs(context, "refresh_panel"));
    }

    /**
     * Replaces every child's layout params with defaults, dropping the wrap-content size and
     * centre gravity set when the slots were created, and sets two columns after updating the
     * panel width.
     */
    public final void clearItemLayoutParams() {
        updatePanelWidth();
        int count = panelGrid.getChildCount();
        for (int i = 0; i < count; ++i) {
            panelGrid.getChildAt(i).setLayoutParams(new GridLayout.LayoutParams());
        }
        panelGrid.setColumnCount(2);
    }

    /**
     * Binds the item into the slot at index, marks its list entry as selected and saves. While a
     * drag is running (isPanelIdle false) no add slot is appended here; message 3 rebuilds the
     * grid instead.
     */
    public final void replaceItem(int index, EdgeItem item) {
        EdgeSettingItemView child = (EdgeSettingItemView) panelGrid.getChildAt(index);
        if (child != null) {
            child.bind(item);
            View closeBtn = child.findViewById(R.id.add_item_close_button);
            if (closeBtn != null) {
                closeBtn.setTag(index);
            }
        }
        if (panelGrid.getChildCount() < 12 && isPanelIdle) {
            addPlusButton();
        }
        updateAvailableItemState(item, true);
        needsDbUpdate = true;
        saveItemsToDb();
    }

    /**
     * Returns the index of the first empty slot or -1. Every child is cast to EdgeSettingItemView,
     * so the grid must hold only slot views.
     */
    public final int findPlaceholderIndex() {
        for (int i = 0; i < panelGrid.getChildCount(); i++) {
            EdgeSettingItemView itemView = (EdgeSettingItemView) panelGrid.getChildAt(i);
            if (itemView.isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Replaces everything stored: it deletes all rows, then writes each bound slot with its grid
     * index as position. Empty slots are skipped, so [A, empty, B] stores A at 0 and B at 2.
     * Nothing happens when needsDbUpdate is false or after onDestroy has cleared panelGrid.
     */
    public final void saveItemsToDb() {
        Log.i("RallaTro.Setting", "updateDB: ");
        if (needsDbUpdate && panelGrid != null) {
            RallaTroDbHelper itemStore = this.itemStore;
            Context ctx = getBaseContext();
            RallaTroDbHelper.deleteAllItems(ctx);
            for (int i = 0; i < panelGrid.getChildCount(); i++) {
                EdgeSettingItemView child = (EdgeSettingItemView) panelGrid.getChildAt(i);
                EdgeItem item = child.getItem();
                if (item != null) {
                    itemStore.updateItem(getBaseContext(), i, item);
                }
            }
            needsDbUpdate = false;
        }
    }

    /**
     * Clears the grid and creates one empty slot per stored item; loadSelectedItems binds them
     * later. Up to six items use mode 1 and seven or more use mode 2, which matches isTwoColumn
     * once the add slot makes the child count 8.
     */
    public final void populateSelectedPanel() {
        if (panelGrid == null) {
            return;
        }
        panelGrid.removeAllViews();
        RallaTroDbHelper.getInstance();
        selectedItemCount = RallaTroDbHelper.getItemCount(getBaseContext());
        Log.i("RallaTro.Setting", "createSelectedPanelItems: panelItemsCount :" + selectedItemCount);
        if (selectedItemCount <= 6) {
            panelMode = 1;
        } else {
            panelMode = 2;
        }
        for (int i = 0; i < selectedItemCount; i++) {
            EdgeSettingItemView itemView = new EdgeSettingItemView(getBaseContext(), panelMode);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.setGravity(Gravity.CENTER);
            itemView.setLayoutParams(layoutParams);
            panelGrid.addView(itemView);
        }
    }

    public final Intent createLaunchIntent(SemExecutableInfo executableInfo) {
        // Builds an explicit intent from the executable's action and component, using the package
        // name resolved by getCurrentPackageName.
        Intent intent = new Intent(executableInfo.getAction());
        Context context = getBaseContext();
        String resolvedPkg = AppUtils.getCurrentPackageName(context, executableInfo.getPackageName());
        String componentName = executableInfo.getComponentName();
        intent.setClassName(resolvedPkg, componentName);
        int mode = executableInfo.getActivityLaunchMode();
        // The mask clears FLAG_ACTIVITY_NEW_TASK from the stored launch mode. A
        // result is only delivered to onActivityResult when the picker starts in this task, so
        // keeping that bit would cancel the result straight away.
        intent.setFlags(mode & ~Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * requestCode is the slot index passed to startActivityForResult by placeItem or message 3. A
     * cancelled pick rebuilds the grid only when isEditing is false. A successful pick builds an
     * ActivityItem from the returned intent, name and icons, binds it into that slot, writes that
     * row, and finishes with onColumnCountChanged.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap smallIcon = null;
        Log.i("RallaTro.Setting", "onActivityResult pos=" + requestCode + " resultCode=" + resultCode);
        awaitingResult = false;
        if (resultCode != RESULT_OK) {
            if (!isEditing) {
                Log.i("RallaTro.Setting", "onActivityResult: No item is selected. Checking for column change.");
                onColumnCountChanged();
                panelChanged = false;
            }
            return;
        }
        Intent intent = data.getParcelableExtra("com.samsung.android.execute.extra.INTENT");
        // Without the returned launch intent nothing is bound, and awaitingResult has already been
        // cleared.
        if (intent == null) {
            return;
        }
        String name = data.getStringExtra("com.samsung.android.execute.extra.NAME");
        Bitmap icon = data.getParcelableExtra("com.samsung.android.execute.extra.ICON");
        smallIcon = data.getParcelableExtra("com.samsung.android.execute.extra.SMALLICON");
        // When isEditing is false, pendingItemView is put before the child at requestCode, the
        // list is sorted, the grid is rebuilt and saved, and then the grid is reloaded from
        // storage.
        if (!isEditing) {
            ArrayList items = new ArrayList();
            for (int i = 0; i < panelGrid.getChildCount(); i++) {
                AnimatableItemView child = (AnimatableItemView) panelGrid.getChildAt(i);
                if (requestCode == i) {
                    items.add(pendingItemView);
                }
                items.add(child);
            }
            items.sort(new ItemComparator(3));
            if (isTwoColumn() && pendingIndex >= 0) {
                clearItemLayoutParams();
            }
            panelGrid.removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                View item = (View) items.get(i);
                View closeBtn = item.findViewById(R.id.add_item_close_button);
                if (closeBtn != null) {
                    closeBtn.setTag(i);
                }
                item.setTranslationX(0.0f);
                item.setTranslationY(0.0f);
                panelGrid.addView(item);
            }
            needsDbUpdate = true;
            saveItemsToDb();
            Log.i("RallaTro.Setting", "initSelectedItems");
            populateSelectedPanel();
            addPlusButton();
            updatePanelColumns();
            loadSelectedItems();
            setupItemListeners();
        }
        EdgeSettingItemView itemView = (EdgeSettingItemView) panelGrid.getChildAt(requestCode);
        Context context = getBaseContext();
        String uri = RallaTroHelper.toExecutableUri(intent);
        ActivityItem activityItem = new ActivityItem(context, requestCode, pendingPackage, name, uri, icon, smallIcon);
        activityItem.isSupported();
        itemView.bind(activityItem);
        View closeBtn = itemView.findViewById(R.id.add_item_close_button);
        closeBtn.setTag(requestCode);
        panelChanged = true;
        needsDbUpdate = true;
        // Only this slot's row is written here; needsDbUpdate stays set so the save in
        // onColumnCountChanged rewrites every row when the panel is idle.
        itemStore.updateItem(this, requestCode, itemView.getItem());
        if (isEditing) {
            addPlusButton();
        }
        onColumnCountChanged();
    }

    /**
     * Removes a filled slot on a tap of the slot or its close button, and only while no drag is
     * active; taps on empty slots are ignored. The order of steps matters: the list entry is
     * unmarked and the view reset while the item is still reachable, then the row and view are
     * deleted and reorderAfterDelete renumbers and saves.
     */
    @Override
    public void onClick(View view) {
        Log.i("RallaTro.Setting", "onClick");
        if (view instanceof EdgeSettingItemView) {
            EdgeSettingItemView itemView = (EdgeSettingItemView) view;
            if (itemView.isEmpty()) {
                return;
            }
        }
        if (isDropIdle) {
            Context context = getBaseContext();
            boolean isTouchExplorationEnabled = RallaTroHelper.isTouchExplorationActive(context);
            // With touch exploration on, a spoken hint is announced before the item is removed.
            if (isTouchExplorationEnabled) {
                view.announceForAccessibility(getBaseContext().getString(R.string.double_tap_bring_back_to_panel));
            }
            int position = -1;
            int viewId = view.getId();
            // The close button's tag, set by setupItemListeners and reorderAfterDelete, gives the
            // slot position; a tapped slot uses its own index.
            if (viewId == R.id.add_item_close_button) {
                Object tag = view.getTag();
                position = (Integer) tag;
            } else if (view instanceof EdgeSettingItemView) {
                position = panelGrid.indexOfChild(view);
            }
            EdgeSettingItemView itemView = (EdgeSettingItemView) panelGrid.getChildAt(position);
            EdgeItem item = itemView.getItem();
            updateAvailableItemState(item, false);

            itemView.reset();
            Log.i("RallaTro.Setting", "onClick else deleting element at position :" + position);
            Context ctx = getBaseContext();
            RallaTroDbHelper.deleteItem(ctx, position);
            panelGrid.removeViewAt(position);
            SaLogger.insertEventLog(getApplicationContext(), "222", "2272", null, null);
            reorderAfterDelete(position);
            needsDbUpdate = true;
            saveItemsToDb();
            panelChanged = true;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration conf) {
        super.onConfigurationChanged(conf);
        Log.i("RallaTro.Setting", "onConfigurationChanged");
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Log.i("RallaTro.Setting", "notifyPanelHeightChangeWait");
        synchronized (configLock) {
            try {
                if (FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD") || BuildFlags.isTablet) {
                    configLock.wait(350);
                }
            } catch (InterruptedException e) {
                Log.e("RallaTro.Setting", "onConfigurationChanged: " + e.getMessage(), e);
            }
        }

        updatePanelWidth();
        setupPanelAdapter(conf.orientation);
        updatePanelSize(conf.orientation);
        for (int i = 0; i < panelGrid.getChildCount(); i++) {
            View child = panelGrid.getChildAt(i);
            if (child instanceof EdgeSettingItemView) {
                EdgeSettingItemView itemView = (EdgeSettingItemView) child;
                itemView.computeSizes();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Log.i("RallaTro.Setting", "onCreate: ");
        super.onCreate(savedInstanceState);
        isTablet = BuildFlags.isTablet;
        // finish() does not stop onCreate, so the rest of the setup still runs while settings is
        // relaunched.
        if (isInMultiWindowMode()) {
            finish();
            AppLauncher.startSettings(getApplicationContext());
        }
        Intent intent = getIntent();
        if (intent != null) {
            openedFromPanel = intent.getBooleanExtra("FromPanel", false);
            // The toast appears only when resizable activities are forced, the screen was opened
            // from the panel, and the DismissMulti extra is set.
            if (Settings.Global.getInt(getContentResolver(), "force_resizable_activities", 0) != 0 && openedFromPanel && intent.getBooleanExtra("DismissMulti", false)) {
                Toast.makeText(this, getResources().getString(R.string.shown_by_launcher_when_multiwindow_mode), Toast.LENGTH_SHORT).show();
            }
        }

        RallaTroUtils.updateIconThemeState(getBaseContext());
        if (BuildFlags.isTablet) {
            setContentView(R.layout.task_edge_settings_tablet);
        } else {
            setContentView(R.layout.task_edge_settings);
        }

        panelLayout = findViewById(R.id.panel_layout);
        Toolbar toolBar = findViewById(R.id.setting_toolbar);
        setActionBar(toolBar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!openedFromPanel);
        }
        handler = new EdgeHandler(this);
        itemStore = RallaTroDbHelper.getInstance();
        needsDbUpdate = false;
        isPanelIdle = true;
        reorderHelper = new AnimationHelper();
        backCallback = new BackInvokedCallback(this);
        OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher();
        BackCallbackRegistrar.registerDefaultCallback(dispatcher, backCallback);
        panelGrid = findViewById(R.id.color_drawable_grid);
        populateSelectedPanel();
        addPlusButton();
        updateChecker = new UpdateChecker(getApplicationContext());
        availableItems = new ArrayList<>();
        initViews();
        setupItemListeners();

        BuildFlags.isLargeLayout(getBaseContext());
        if (FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD") || BuildFlags.isTablet) {
            ContentResolver cr = getContentResolver();
            Uri heightUri = Settings.Global.getUriFor("edge_panel_scaled_height");
            cr.registerContentObserver(heightUri, false, scaledHeightObserver);
        }

        View mainView = findViewById(R.id.main_content);
        WindowInsetsApplier insetsApplier = new WindowInsetsApplier();
        ViewCompat.setOnApplyWindowInsetsListener(mainView, insetsApplier);
    }

    @Override
    public final void onDestroy() {
        Log.i("RallaTro.Setting", "onDestroy");
        if (openedFromPanel && handler.hasMessages(2)) {
            handler.removeMessages(2);
            Context context = getBaseContext();
            CocktailBarHelper.openPanel(context);
        }
        if (panelGrid != null) {
            panelGrid.removeAllViewsInLayout();
            panelGrid = null;
        }
        if (recyclerView != null) {
            recyclerView.removeAllViewsInLayout();
            recyclerView = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter != null) {
            adapter = null;
        }
        if (availableItems != null) {
            availableItems.clear();
            availableItems = null;
        }
        addItemView = null;
        scrollView = null;
        dragContainer = null;
        panelBackground = null;
        handler = null;
        reorderHelper.callback = null;
        reorderHelper = null;
        getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
        super.onDestroy();
        if (pendingRestart) {
            Handler mainHandler = new Handler();
            Runnable r = new PanelRunnable(this, 1);
            mainHandler.postDelayed(r, 50);
            pendingRestart = false;
        }
        // The observer is unregistered on the same devices that onCreate registers it on.
        if (FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD") || isTablet) {
            ContentResolver cr = getContentResolver();
            cr.unregisterContentObserver(scaledHeightObserver);
        }
    }

    /**
     * Drag listener set on the drag container in initViews. A start resets the hover state.
     * Location events hit-test the grid and post hover message 1. An end posts commit message 3
     * after 200 ms. An exit cancels any pending hover. It returns true for every action so drag
     * events keep arriving.
     */
    @Override
    public final boolean onDrag(View view, DragEvent dragEvent) {
        int dragAction = dragEvent.getAction();
        Log.i("RallaTro.Setting", "onDrag: " + dragAction);
        switch (dragAction) {
            case DragEvent.ACTION_DRAG_STARTED:
                lastHoverView = null;
                isDropIdle = false;
                break;
            case DragEvent.ACTION_DRAG_LOCATION: {
                float x = dragEvent.getX();
                float y = dragEvent.getY();
                View targetView = null;
                if (draggedView != null) {
                    int[] panelPos = new int[2];
                    int[] scrollPos = new int[2];
                    int[] gridPos = new int[2];
                    dragContainer.getLocationOnScreen(panelPos);
                    scrollView.getLocationOnScreen(scrollPos);
                    panelGrid.getLocationOnScreen(gridPos);
                    // Drag coordinates are relative to the container, so the grid's on-screen
                    // offset from the container is subtracted. A container at (100,200), a grid at
                    // (130,260) and a drag at (50,90) give grid coordinates (20,30).
                    float relX = x - (gridPos[0] - panelPos[0]);
                    float relY = y - (gridPos[1] - panelPos[1]);
                    // The hit test uses layout position plus current translation, so a slot in
                    // mid-animation is hit where it is drawn; the add slot is excluded.
                    for (int j = panelGrid.getChildCount() - 1; j >= 0; --j) {
                        View child = panelGrid.getChildAt(j);
                        if (child != addItemView) {
                            Log.i("RallaTro.Setting", "pointInContainerView x = " + relX + " y = " + relY + " container = " + child);
                            float startX = child.getLeft() + child.getTranslationX();
                            float endX = startX + child.getWidth();
                            float startY = child.getTop() + child.getTranslationY();
                            float endY = startY + child.getHeight();
                            if (relX >= startX && relX < endX && relY >= startY && relY < endY) {
                                targetView = child;
                                break;
                            }
                        }
                    }
                    // below the last row the drag targets the last item
                    if (targetView == null) {
                        // With an odd child count the last row is only half full, so the margin is
                        // one row height. For example, 9 children of height 200 in a 1000-high
                        // grid target the last slot when relY > 800. With an even count the drag
                        // must be below the grid, or in the last row and on its right half.
                        int buffer = panelGrid.getChildCount() % 2 != 0 ? panelGrid.getChildAt(0).getHeight() : 0;
                        if (relY > panelGrid.getHeight() - buffer || relY > panelGrid.getHeight() - panelGrid.getChildAt(0).getHeight() && relX > panelGrid.getWidth() / 2.0) {
                            int lastIndex = panelGrid.getChildCount() - 1;
                            for (int j = 0; j < panelGrid.getChildCount(); ++j) {
                                View child = panelGrid.getChildAt(j);
                                if (panelGrid.indexOfChild(child) == lastIndex) {
                                    targetView = child;
                                    break;
                                }
                            }
                        }
                    }
                }
                // A changed target replaces any pending hover message. The delay is 400 ms over a
                // filled slot and 200 ms over an empty one.
                if (lastHoverView != targetView) {
                    Log.i("RallaTro.Setting", "onDragEnter");
                    if (targetView != null && draggedView != null && targetView instanceof EdgeSettingItemView) {
                        EdgeSettingItemView targetItemView = (EdgeSettingItemView) targetView;
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1);
                        }
                        Message msg = handler.obtainMessage(1);
                        msg.obj = targetItemView;
                        if (!targetItemView.isEmpty()) {
                            handler.sendMessageDelayed(msg, 400);
                        } else {
                            handler.sendMessageDelayed(msg, 200);
                        }
                    }
                    lastHoverView = targetView;
                }
                isDropIdle = false;
                break;
            }
            case DragEvent.ACTION_DROP: {
                // A drop is handled only when it is delivered to a slot view. A slot taken from
                // the available list goes into an empty target slot. A filled target shows the
                // limit toast only when no slot is empty; otherwise nothing is placed.
                if (view instanceof EdgeSettingItemView) {
                    EdgeSettingItemView itemView = (EdgeSettingItemView) view;
                    if (draggedView == null) {
                        return false;
                    }
                    if (draggedView.available) {
                        int pos = panelGrid.indexOfChild(itemView);
                        if (itemView.isEmpty()) {
                            placeItem(draggedView, pos);
                            if (isTwoColumn()) {
                                onColumnCountChanged();
                            }
                            Context ctx = getApplicationContext();
                            SaLogger.insertEventLog(ctx, "222", "2274", null, null);
                        } else if (findPlaceholderIndex() == -1) {
                            showMaximumToast();
                        }
                    }
                    draggedView.setAlpha(1.0f);
                    draggedView.setDragStatus(false);
                }
                break;
            }
            case DragEvent.ACTION_DRAG_ENDED: {
                if (draggedView != null) {
                    draggedView.setDragStatus(false);
                }
                isDropIdle = true;
                // Commit runs 200 ms after the drag ends, after any hover message still pending
                // within that time.
                Message msg = handler.obtainMessage(3);
                handler.sendMessageDelayed(msg, 200);
            }
            break;
            case DragEvent.ACTION_DRAG_EXITED: {
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
                isDropIdle = true;
                break;
            }
        }
        return true;
    }

    /**
     * Starts a panel drag from a filled slot. Empty slots consume the long-press without dragging,
     * only one drag can run at a time, and a missing touch point (negative coordinates) aborts. On
     * success the slot is marked as dragging, pendingIndex -1 means nothing will be inserted, an
     * empty add slot is hidden, and haptic feedback plays.
     */
    @Override
    public final boolean onLongClick(View view) {
        if (view instanceof EdgeSettingItemView) {
            EdgeSettingItemView itemView = (EdgeSettingItemView) view;
            if (itemView.isEmpty()) {
                return true;
            }
            if (draggedView != null) {
                Log.i("RallaTro.Setting", "drag view is not null");
                return false;
            }
            draggedView = itemView;
            float touchX = draggedView.getTouchX();
            float touchY = draggedView.getTouchY();
            if (touchX < 0.0f || touchY < 0.0f) {
                draggedView = null;
                return false;
            }
            reorderHelper.callback = dragCallback;
            DragShadowBuilder shadowBuilder = new DragShadowBuilder(draggedView, touchX, touchY, false);
            // If the framework refuses to start the drag, draggedView is cleared so the next
            // long-press can try again.
            if (!view.startDragAndDrop(null, shadowBuilder, null, 1049088)) {
                draggedView = null;
                return false;
            }
            draggedView.setDragStatus(true);
            isPanelIdle = false;
            isDraggingFromAvailable = false;
            pendingIndex = -1;
            GridLayout grid = panelGrid;
            AnimationHelper.prepareDragLayout(grid);
            if (addItemView != null && addItemView.isEmpty()) {
                addItemView.setVisibility(View.INVISIBLE);
            }
            HapticUtils.vibrateHapticFeedback(getBaseContext());
            panelChanged = true;
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void onMultiWindowModeChanged(boolean isInMultiWindow, Configuration configuration) {
        super.onMultiWindowModeChanged(isInMultiWindow, configuration);
        Log.i("RallaTro.Setting", "onMultiWindowModeChanged: isInMultiWindowMode " + isInMultiWindow);
        pendingRestart = isInMultiWindow;
        if (isInMultiWindow) {
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        backCallback.onBackInvoked();
        super.onBackPressed();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        Log.i("RallaTro.Setting", "onPause");
        int placeholderIndex = findPlaceholderIndex();
        if (placeholderIndex != -1 && placeholderIndex != panelGrid.getChildCount() - 1) {
            panelGrid.removeViewAt(placeholderIndex);
            reorderAfterDelete(placeholderIndex);
        }
        ModelLoaderHolder.loader.execute(new PanelRunnable(this, 0));
        super.onPause();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        Log.i("RallaTro.Setting", "onRestart: ");
        loadAvailableItems();
        for (int i = 0; i < availableItems.size(); i++) {
            ArrayList entries;
            String key = ((SectionData) availableItems.get(i)).title;
            ItemAdapterSection section = (ItemAdapterSection) sectionAdapters.get(key);
            if (section != null) {
                entries = ((SectionData) availableItems.get(i)).entries;
                section.items.entries = entries;
                section.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onResume() {
        Log.i("RallaTro.Setting", "onResume");
        super.onResume();
        if (!pendingRestart && isInMultiWindowMode()) {
            finish();
            AppLauncher.startSettings(getApplicationContext());
        }
        if (BuildFlags.isChinaSales) {
            SharedPreferences prefs = getSharedPreferences("update_preference", MODE_PRIVATE);
            boolean dataCostConfirmed = prefs.getBoolean("data_trans_confirmed", false);
            if (dataCostConfirmed || !SdkHelper.isUpdateDue(this)) {
                Log.d("RallaTro.Setting", "Already got agreement for data cost");
                updateChecker.requestCheckUpdateInSettings();
            } else {
                Log.i("RallaTro.Setting", "requestCheckUpdateDependsOnModel - CHN Model");
                ResultDialogListener listener = new ResultDialogListener(this, this);
                Context context = this;
                String upgradeName = context.getString(R.string.string_ABC_upgrade);
                String conditionsText = context.getString(R.string.string_change_setting_for_conditions);
                String upgradeText = context.getString(R.string.string_to_upgrade_or_download, upgradeName);
                String chargeText = context.getString(R.string.string_charged_by_current_data_plan);
                String message = String.format("%s\n\n%s\n\n%s", upgradeText, conditionsText, chargeText);
                Context themeWrapper = new ContextThemeWrapper(this, R.style.Theme_RallaTro_CustomDialog);
                AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
                builder.setTitle(R.string.string_change_setting_for_network).setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new DialogClickListener(0, listener));
                builder.setNegativeButton(android.R.string.cancel, new DialogClickListener(1, listener));
                Dialog dialog = builder.create();
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        } else {
            updateChecker.requestCheckUpdateInSettings();
        }
        // Only a task still running is cancelled; a pending or finished task is simply replaced.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadAvailableTask(this, this);
        loadTask.execute();
        SaLogger.insertScreenLog(getApplicationContext(), "222");
    }

    @Override
    public final void onStop() {
        super.onStop();
        boolean openPanel = openPanelOnStop;
        if (panelChanged) {
            panelChanged = false;
            Context context = getBaseContext();
            Log.i("RallaTro.CocktailBarManagerHelper", "updatePanel: open panel " + openPanel);
            Bundle bundle = CocktailBarHelper.createPanelArgs(context, "com.samsung.android.app.rallatro.action.panel_update");
            bundle.putBoolean("open_panel_key", openPanel);
            CocktailBarHelper.sendPanelUpdate(context, bundle);
        } else if (openPanel) {
            Context context = getBaseContext();
            CocktailBarHelper.showPanel(context);
        }
    }

    /**
     * Places an item dropped from the available list into slot index. Types 3, 4 and 5 are placed
     * directly. Type 1 is placed unless its executable is missing or its launch type is 3, in
     * which case a picker opens with requestCode index and onActivityResult fills the slot. Other
     * types return without placing, though panelChanged is still set.
     */
    public final void placeItem(EdgeSettingItemView itemView, int index) {
        panelChanged = true;
        EdgeItem item = itemView.getItem();
        int itemType = item.itemType;
        if (itemType != 3 && itemType != 4 && itemType != 5) {
            if (itemType == 1) {
                ExecutableItem execItem = (ExecutableItem) item;
                SemExecutableManager manager = ExecutableInfoUtils.getExecutableManager(getBaseContext());
                SemExecutableInfo info = manager.getExecutableInfo(execItem.getExecutableId());
                if (info == null) {
                    return;
                }
                int launchType = info.getLaunchType();
                if (launchType == 3) {
                    Intent launchIntent = createLaunchIntent(info);
                    pendingPackage = execItem.getKey();
                    try {
                        awaitingResult = true;
                        startActivityForResult(launchIntent, index);
                    } catch (ActivityNotFoundException e) {
                        Log.e("RallaTro.Setting", e.toString());
                    }
                    return;
                }
                itemView.setAvailable(false);
                replaceItem(index, item);
                return;
            }
            return;
        }
        itemView.setAvailable(false);
        replaceItem(index, item);
    }

    /**
     * Mode 2 reports a limit of 12 items and any other mode reports 6.
     */
    public final void showMaximumToast() {
        Log.i("RallaTro.Setting", "showMaximumToast");
        String toastMsg;
        if (panelMode == 2) {
            Object[] formatArgs = new Object[]{12};
            toastMsg = getResources().getString(R.string.set_as_edge_panel_maximum_item, formatArgs);
        } else {
            Object[] formatArgs = new Object[]{6};
            toastMsg = getResources().getString(R.string.set_as_edge_panel_maximum_item, formatArgs);
        }
        Context themeCtx = new ContextThemeWrapper(this, R.style.Theme_RallaTro_CustomDialog);
        Toast.makeText(themeCtx, toastMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Finds the section from the item's display key, replaces the first entry that isSameAs the
     * item with a new ItemEntry carrying newState, and refreshes that row. The search runs on a
     * copy, and only the live list is updated. An unknown section or no matching entry leaves
     * everything unchanged.
     */
    public final void updateAvailableItemState(EdgeItem item, boolean newState) {
        String displayKey = item.getDisplayKey();
        String sectionKey = AppUtils.getSectionTitle(getBaseContext(), displayKey);
        ItemAdapterSection section = (ItemAdapterSection) sectionAdapters.get(sectionKey);
        if (section != null) {
            SectionData data = section.items;
            ArrayList copy = new ArrayList(data.entries);
            int foundIndex = -1;
            boolean found = false;
            for (int i = 0; i < copy.size(); i++) {
                ItemEntry entry = (ItemEntry) copy.get(i);
                EdgeItem entryItem = entry.item;
                if (entryItem.isSameAs(item)) {
                    copy.set(i, new ItemEntry(entry.item, newState));
                    found = true;
                    foundIndex = i;
                    break;
                }
            }
            if (!found) {
                return;
            }
            ItemEntry origEntry = (ItemEntry) data.entries.get(foundIndex);
            data.entries.set(foundIndex, new ItemEntry(origEntry.item, newState));
            // position 0 of the section adapter is its header
            section.notifyItemChanged(foundIndex + 1);
        }
    }

    /**
     * Two columns use the full edge panel width. One column scales it by the
     * task_edge_panel_single_width fraction, so a fraction of 50% applied to 400 pixels gives 200.
     */
    public final void updatePanelWidth() {
        Log.i("RallaTro.Setting", "updatePanelWidth");
        int panelWidth = RallaTroUtils.getEdgePanelWidth(this, isTablet);
        ViewGroup.LayoutParams params = panelLayout.getLayoutParams();
        boolean isTwoCol = isTwoColumn();
        if (!isTwoCol) {
            panelWidth = (int) getResources().getFraction(R.fraction.task_edge_panel_single_width, panelWidth, 1);
        }
        params.width = panelWidth;
        panelLayout.setLayoutParams(params);
    }

    /**
     * Rebuilds the available sections in order. First comes a home-screen section of filtered
     * shortcuts followed by sorted launcher favourites, then one section per app from the
     * executables, then the advanced-features section. Entries already on the panel are marked
     * selected. If the executable list is null, nothing is added. Finally, if the default home
     * package is not one of the two listed launchers, a guide dialog is shown.
     */
    public final void loadAvailableItems() {
        this.availableItems.clear();
        Context context = getBaseContext();
        ArrayList availableItems = this.availableItems;
        ArrayList sections = new ArrayList<>();
        List sectionResult = sections;
        List executableInfos = ExecutableInfoUtils.getExecutableInfos(ExecutableInfoUtils.getExecutableManager(context));
        if (executableInfos == null) {
            sectionResult = Collections.emptyList();
        } else {
            HashMap appLabels = new HashMap<>();
            ArrayList homeItems = new ArrayList<>();
            Log.i("RallaTro.AvailableShortcutDataSource", "getShortcutInfoItemList");
            SemExecutableManager manager = ExecutableInfoUtils.getExecutableManager(context);
            ReflectionCache queryBuilder = ReflectionCache.getQueryInstance();
            Object query = queryBuilder.createInstance();
            queryBuilder.setFlags(2, query);
            ArrayList shortcutItems = new ArrayList<>();
            Collection shortcuts = ReflectionCache.getManagerInstance().getShortcuts(manager, query, UserHandleUtils.getCurrentUserHandle(context));
            if (shortcuts != null) {
                shortcuts.stream().filter(new ShortcutFilter()).forEach(new ShortcutCollector(context, shortcutItems));
            }
            homeItems.addAll(shortcutItems);
            HashMap launcherTitles = new HashMap<>();
            ArrayList launcherItems = new ArrayList<>();
            List launcherResult = launcherItems;
            ShortcutDataSource dataSource = new FavoritesTable();
            dataSource.context = context;
            // try-with-resources closes the cursor and accepts a null one. After an SQLite or
            // index error is logged, whatever launcherItems already holds is still added.
            try (Cursor cursor = dataSource.queryItems()) {
                if (cursor == null || cursor.getCount() <= 0) {
                    launcherResult = Collections.emptyList();
                } else {
                    ShortcutListBuilder.makeLauncherShortcuts(context, cursor, launcherTitles, launcherItems);
                    launcherItems.sort(new ItemComparator(2));
                }
            } catch (SQLiteException | ArrayIndexOutOfBoundsException e) {
                Log.e("RallaTro.AvailableShortcutDataSource", "getLauncherItemList: " + e.getMessage(), e);
            }
            homeItems.addAll(launcherResult);
            String homeKey = AppUtils.getSectionTitle(context, "aaaaa_homescreen");
            sections.add(new SectionData(homeKey, homeItems));
            ArrayList appExecutables = new ArrayList<>();
            ShortcutListBuilder.buildPackageToSubtitleMap(context, appLabels, executableInfos, appExecutables);
            sections.addAll(ShortcutListBuilder.buildSections(context, appLabels, appExecutables));
            Log.i("RallaTro.AvailableShortcutDataSource", "addAdvancedFeatureShortcut: ");
            ArrayList featureItems = new ArrayList<>();
            // Special types 1 to 3 are offered and type 4 never is. Type 3 needs a non-tablet with
            // a one-hand policy containing "Enabled". Type 2 needs screen-recorder support and is
            // skipped on the listed experience features up to platform 130100.
            for (int type = 1; type < 5; type++) {
                if (type != 4) {
                    if (type == 3) {
                        if (BuildFlags.isTablet) {
                            continue;
                        }
                        String policy = FloatingFeatureUtils.getFeatureString("SEC_FLOATING_FEATURE_COMMON_CONFIG_ONEHAND_MODE_POLICY");
                        Log.i("Feature", "isOneHandOperation = " + policy);
                        if (policy == null || !policy.contains("Enabled")) {
                            continue;
                        }
                    }
                    if (type == 2) {
                        if (!BuildFlags.supportsScreenRecorder) {
                            continue;
                        }
                        PackageManager packageManager = context.getPackageManager();
                        if ((packageManager.hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite")
                                || packageManager.hasSystemFeature("com.samsung.feature.samsung_experience_mobile"))
                                && SemCompat.getPlatformInt() <= 130100) {
                            continue;
                        }
                    }
                    SpecialItem specialItem = new SpecialItem(context, 0, type);
                    specialItem.isSupported();
                    featureItems.add(new ItemEntry(specialItem, false));
                }
            }
            String featureKey = AppUtils.getSectionTitle(context, "advanced_features");
            sections.add(new SectionData(featureKey, featureItems));
            RallaTroDbHelper.getInstance();
            // mark the items already placed on the panel as selected
            for (EdgeItem item : (ArrayList<EdgeItem>) RallaTroDbHelper.getAllItems(context)) {
                String sectionKey = AppUtils.getSectionTitle(context, item.getDisplayKey());
                // A stored item whose section is not listed (its app is filtered out) has none to mark.
                int sectionIndex = sectionResult.stream().filter(new KeyFilter(0, sectionKey)).mapToInt(sections::indexOf).findFirst().orElse(-1);
                if (sectionIndex < 0) {
                    continue;
                }
                // Only the first matching entry is marked, and the section is replaced with a new
                // SectionData built from copied entries rather than changed in place.
                ArrayList entries = ((SectionData) sections.get(sectionIndex)).entries;
                ArrayList updatedEntries = new ArrayList<>(entries);
                for (int i = 0; i < updatedEntries.size(); i++) {
                    ItemEntry entry = (ItemEntry) updatedEntries.get(i);
                    if (entry.item.isSameAs(item)) {
                        EdgeItem entryItem = entry.item;
                        updatedEntries.set(i, new ItemEntry(entryItem, true));
                        break;
                    }
                }
                SectionData sectionData = (SectionData) sections.get(sectionIndex);
                ArrayList newEntries = new ArrayList<>(updatedEntries);
                String key = sectionData.title;
                sections.set(sectionIndex, new SectionData(key, newEntries));
            }
        }
        availableItems.addAll(sectionResult);
        PackageManager packageManager = context.getPackageManager();
        ArrayList homeActivities = new ArrayList();
        // The reflection cache is created once and shared through the static field.
        if (RallaTroHelper.packageManagerReflection == null) {
            RallaTroHelper.packageManagerReflection = new ReflectionCache(5);
        }
        ReflectionCache cache = RallaTroHelper.packageManagerReflection;
        Object result = cache.invoke(packageManager, "getHomeActivities", new Class[]{List.class}, homeActivities);
        ComponentName componentName = (ComponentName) result;
        String selectedLauncher = null;
        if (componentName != null) {
            selectedLauncher = componentName.getPackageName();
            // No dialog appears when no home component is returned or when it belongs to either
            // listed launcher package.
            if ("com.sec.android.app.launcher".equals(selectedLauncher) || "com.sec.android.app.easylauncher".equals(selectedLauncher)) {
                return;
            }
            LayoutInflater inflater = LayoutInflater.from(this);
            RelativeLayout customTitle = (RelativeLayout) inflater.inflate(R.layout.toast_popup_alert_dialog_title, null);
            TextView guideText = customTitle.findViewById(R.id.tv_set_homescreen_guide);
            guideText.setText(getResources().getString(R.string.home_screen_guide_msg_det));
            Context themeCtx = new ContextThemeWrapper(this, R.style.Theme_RallaTro_CustomDialog);
            new AlertDialog.Builder(themeCtx)
                    .setView(customTitle)
                    .setTitle(R.string.home_screen_guide_msg_title)
                    .setNegativeButton(R.string.button_keep_current_home, new DialogButtonListener(0, this))
                    .setPositiveButton(R.string.change_home_screen, new DialogPositiveListener(this, this))
                    .setCancelable(true)
                    .show();
        }
    }

    /**
     * Updates the panel width, then sets two horizontal columns when there are more than 7
     * children and one vertical column otherwise, recording the choice in isTwoColumnLayout.
     */
    public final void updatePanelColumns() {
        Log.i("RallaTro.Setting", "updateWidthOfPanel: children count: " + panelGrid.getChildCount());
        updatePanelWidth();
        if (isTwoColumn()) {
            panelGrid.setOrientation(GridLayout.HORIZONTAL);
            panelGrid.setColumnCount(2);
            isTwoColumnLayout = true;
        } else {
            panelGrid.setOrientation(GridLayout.VERTICAL);
            panelGrid.setColumnCount(1);
            isTwoColumnLayout = false;
        }
    }
}
