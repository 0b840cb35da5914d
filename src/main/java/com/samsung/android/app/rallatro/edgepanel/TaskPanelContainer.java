/*
 * Builds and runs an edge panel that shows the user's saved task items in a grid, launches them on
 * click, lets them be reordered by dragging and deletes stale ones. The constructor syncs the
 * RallaTroDbHelper store with the current executables, then initView inflates the layout and
 * updateItems fills the grid with blank TaskItemView cells, one per stored item. The public update
 * methods validate stored items and post (cell, item) pairs to the handler as message 8, while
 * setRallaTroItem binds a list of such pairs to their cells. A long press starts a drag that sets
 * mDraggingView; playViewAnimation previews the new order, and setDragEnd commits it to the views
 * and then to the database. The static helpers give handler, listener and runnable classes access
 * to this panel's private state, and onReceiveContentInfo dispatches incoming panel actions.
 */
package com.samsung.android.app.rallatro.edgepanel;

import animation.AnimatableItemView;
import animation.AnimationHelper;
import animation.DragShadowBuilder;
import animation.ItemAnimationCallback;

import app.compat.DragCallback;

import app.config.BuildFlags;
import app.config.RallaTroContract;

import app.taskpanel.PanelActionRunnable;
import app.taskpanel.TaskPanelHandler;

import launcher.AppLauncher;

import app.task.items.EdgeItem;
import app.task.items.ExecutableItem;
import app.task.items.LauncherItem;
import app.task.items.ShortcutInfoItem;
import app.task.items.SpecialItem;
import app.task.items.RallaTroDbHelper;

import app.shortcut.PackageOperationTracker;
import app.shortcut.SettingObserver;

import app.task.ItemActionListener;

import event.PanelEventObservers;

import logging.LoadAvailableTask;
import logging.Logger;

import dragdrop.DragPayload;
import dragdrop.DragPayloadHolder;

import reflection.ReflectionCache;

import app.settings.ui.DialogButtonListener;

import app.rallatro.util.GalleryItemUtils;
import app.rallatro.util.HapticUtils;
import app.rallatro.util.HashUtils;
import app.rallatro.util.KeyguardUtils;
import app.rallatro.util.ModelLoaderHolder;
import app.rallatro.util.RallaTroUtils;
import app.rallatro.util.PanelUtils;
import app.rallatro.util.AppUtils;

import app.rallatro.samsung.ExecutableInfoUtils;
import app.rallatro.samsung.FloatingFeatureUtils;
import app.rallatro.samsung.UserHandleUtils;
import app.rallatro.samsung.SemCompat;

import app.lorrolio.support.DeviceTypeUtils;

import rallatro.util.RallaTroHelper;

import dradalia.util.SdkHelper;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PersistableBundle;
import android.os.StrictMode;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.SemExecutableInfo;
import com.samsung.android.app.SemExecutableManager;
import com.samsung.android.app.rallatro.R;
import com.samsung.android.app.rallatro.settings.RallaTroSettings;
import com.samsung.android.cocktailbar.SemAbsCocktailLoadablePanel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TaskPanelContainer extends SemAbsCocktailLoadablePanel implements TaskPanelCallback {
   /**
    * Delay in milliseconds before handler message 7 is sent by startMultiWindowGuideView.
    */
   public static final int MULTI_WINDOW_TRIGGER_DELAY_MS = 50;
   private static final String TAG = "RallaTro.Panel";
   /**
    * True on non-ship builds; it turns on the per-item logging in updateSelectedItem.
    */
   private static final boolean DEBUG = SemCompat.isNotShipBuild();
   private static final int REORDER_UPDATE_DELAY = 200;
   private static final int ANIMATION_DURATION = 200;
   private final KeyguardManager mKeyguardManager;
   /**
    * Delete-confirmation dialog built by showDeleteShortcutPopupWindow;
    * onDeleteDialogNegativeClick dismisses it through this field.
    */
   AlertDialog mDialog;
   /**
    * Set just before deleteShortcutTask so that the row is deleted even when the provider still
    * returns an item for it; deleteShortcutTask clears it again once it deletes.
    */
   private boolean mIsDialogueDeleteCalled;
   private TaskPanelHandler mHandler;
   private final Context mContext;
   private final Context mCocktailContext;
   private RelativeLayout mRootView;
   /**
    * Grid whose child order is the panel order: child index i shows the item stored at position i,
    * and runUpdateDBTask and reorderPositionInAfterDelete write positions from these indexes.
    */
   private GridLayout mSelectedView;
   private ScrollView mScrollView;
   private View mTaskPanelMainLayout;
   /**
    * mCurNightMode, mLocale, mFlipFont, mFontScale and mScreenRotate are configuration snapshots
    * that onConfigurationChanged compares against to decide whether to rebuild or only relabel.
    */
   private boolean mCurNightMode;
   private String mLocale;
   private int mFlipFont;
   private float mFontScale;
   private int mScreenRotate;
   private TextView mEditTextView;
   private LinearLayout mButtonContainer;
   /**
    * Touch point at which a long-long press may begin; checkIsEnableToChangeMultiWindowState
    * clears it once the finger moves more than 2 mm away.
    */
   private Point mStartPoint;
   /**
    * False from the moment a drag starts until the first setDragEnd, so the reorder and database
    * write run once per drag.
    */
   private boolean mIsDragEnded;
   private AppLauncher mAppLauncher;
   private final RallaTroDbHelper mDBHelper;
   /**
    * Cell currently being dragged; while it is non-null, performItemLongClick refuses to start a
    * second drag.
    */
   private TaskItemView mDraggingView;
   /**
    * Alpha that applyLocaleChangeOnAppNames reapplies to the two add-image views of each cell.
    */
   private final float ADD_TRAY_ADD_IMAGE_ALPHA = 0.16F;
   /**
    * Item count read from the database by updateEditButtonVisibility; it is also the number of
    * item cells, and stored positions at or beyond it are remapped to the first empty cell.
    */
   private int mPanelItemsCount = 0;
   private PanelEventObservers mPanelEventObservers;
   /**
    * Set from the refresh_panel bundle and consumed in onPostResume, which shows the deleted toast
    * at most once per request.
    */
   private boolean mNeedToShowDeleteToast;
   /**
    * Incremented by each reorderPositionInAfterDelete and subtracted from the requested position
    * in deleteShortcutTask; every caller resets it to 0 before deleting, so a fresh request maps
    * directly to a row index.
    */
   private int mDeletedShortcutCount;
   private final boolean mIsSupportSPen;
   /**
    * Set by updatePanel; while it is true, the open_panel action no longer triggers onPanelUpdate.
    */
   private boolean mPanelUpdate = false;
   /**
    * Open request saved by the panel_update action and consumed by setRallaTroItem.
    */
   private boolean mIsOpenPanel = false;
   /**
    * False between onPause and onPostResume; helpers read it through isDraggable.
    */
   private boolean mIsDraggable;
   private AnimationHelper mAnimationHelper;
   private final ItemAnimationCallback mTranslationValueUpdater;
   private final ItemLongClickListener mItemLongClickListener;
   private final View.OnDragListener mItemDragListener;
   View.OnClickListener mItemClickListener;

   /**
    * Initialization order matters: the handler, launcher and database helper must exist and the
    * database must be synced before initView and updateItems build the grid from it.
    */
   public TaskPanelContainer(Context context, Context cocktailContext) {
      super(context, cocktailContext);
      this.mDeletedShortcutCount = 0;
      this.mNeedToShowDeleteToast = false;
      this.mTranslationValueUpdater = new DragCallback(12, this);
      this.mItemClickListener = (view) -> {
         Log.i("RallaTro.Panel", "onClick()");
         this.performItemClick(view);
      };
      this.mItemLongClickListener = new ItemActionListener(9, this);
      this.mItemDragListener = new TaskPanelDragListener(this);
      this.mIsDraggable = true;
      this.mContext = context;
      this.mCocktailContext = cocktailContext;
      RallaTroUtils.setAppContext(cocktailContext);
      this.mKeyguardManager = (KeyguardManager)context.getSystemService("keyguard");
      this.mLocale = context.getResources().getConfiguration().locale.getDisplayLanguage();
      this.mFlipFont = RallaTroUtils.getFlipFontValue(context.getResources().getConfiguration());
      this.mFontScale = context.getResources().getConfiguration().fontScale;
      this.mIsSupportSPen = BuildFlags.supportsSPenHovering;
      this.mScreenRotate = context.getResources().getConfiguration().orientation;
      // uiMode keeps the night bits under UI_MODE_NIGHT_MASK; only the UI_MODE_NIGHT_YES value
      // counts as night, so an undefined night mode is treated as day.
      int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
      boolean nightMode = true;
      if (nightModeFlags != Configuration.UI_MODE_NIGHT_YES) {
         nightMode = false;
      }

      this.mCurNightMode = nightMode;
      this.mHandler = new TaskPanelHandler(context, this);
      this.mAppLauncher = new AppLauncher(context, cocktailContext, this);
      this.mDBHelper = RallaTroDbHelper.getInstance();
      // Reconciles the stored items with the executables the system currently reports, before the
      // first item count is read.
      this.mDBHelper.syncItemsWithExecutables(context, ExecutableInfoUtils.getExecutableManager(context).getExecutableInfos());
      this.mAnimationHelper = new AnimationHelper();
      this.mPanelEventObservers = new PanelEventObservers(context, cocktailContext);
      this.mPanelEventObservers.setConsumer(new ContainerVoidConsumer(this));
      RallaTroUtils.updateIconThemeState(context);
      // initView must come first, because updateItems does nothing while mSelectedView is still
      // null.
      this.initView();
      this.updateItems();
   }

   /**
    * Writes the current grid order to the database: each cell's item is stored at the cell's index
    * and its position field is updated to match, while a cell with no item has the row at that
    * index deleted. For example, after a drag from slot 3 to slot 0, the item now in child 0 is
    * written with position 0.
    */
   public static void runUpdateDBTask(TaskPanelContainer container) {
      for(int index = 0; index < container.mSelectedView.getChildCount(); ++index) {
         EdgeItem item = ((TaskItemView)container.mSelectedView.getChildAt(index)).getItem();
         if (item == null) {
            container.mDBHelper.deleteItem(container.mContext, index);
         } else {
            item.position = index;
            container.mDBHelper.updateItem(container.mContext, index, item);
         }
      }

   }

   /**
    * Binds one (cell, item) pair. A null cell, such as the one produced when a remapped position
    * is -1 and getChildAt returns null, is skipped.
    */
   public static void applyRallaTroItem(Pair pair) {
      Object first = pair.first;
      if (first != null) {
         ((TaskItemView)first).bindItem((EdgeItem)pair.second);
      }
   }

   /**
    * The Void argument is ignored; the signature only matches a consumer callback, and any signal
    * rebuilds the grid.
    */
   public static void onUpdateItemsSignal(TaskPanelContainer container, Void signal) {
      container.updateItems();
   }

   public static void clearDragView(TaskPanelContainer container) {
      container.mDraggingView = null;
   }

   /**
    * This and the following one-line static accessors expose private fields and methods to helper
    * classes that hold a reference to this panel.
    */
   public static Point getStartPoint(TaskPanelContainer container) {
      return container.mStartPoint;
   }

   public static void setStartPoint(TaskPanelContainer container, Point startPoint) {
      container.mStartPoint = startPoint;
   }

   public static AnimationHelper getAnimationHelper(TaskPanelContainer container) {
      return container.mAnimationHelper;
   }

   public static TaskPanelHandler getHandler(TaskPanelContainer container) {
      return container.mHandler;
   }

   public static boolean isDragEnded(TaskPanelContainer container) {
      return container.mIsDragEnded;
   }

   public static boolean isDraggable(TaskPanelContainer container) {
      return container.mIsDraggable;
   }

   public static KeyguardManager getKeyguardManager(TaskPanelContainer container) {
      return container.mKeyguardManager;
   }

   /**
    * Returns true only when a drag actually started; see performItemLongClick.
    */
   public static boolean handleItemLongClick(TaskPanelContainer container, TaskItemView itemView) {
      return container.performItemLongClick(itemView);
   }

   public static void checkMultiWindowStateChange(TaskPanelContainer container, int x, int y) {
      container.checkIsEnableToChangeMultiWindowState(x, y);
   }

   public static Context getPanelContext(TaskPanelContainer container) {
      return container.mContext;
   }

   public static void sendLoggingWithLiveIconUpdateStatic(TaskPanelContainer container) {
      container.sendLoggingWithLiveIconUpdate();
   }

   public static boolean isGuideViewDisabled(TaskPanelContainer container, EdgeItem item) {
      return container.isMultiWindowGuideViewDisabled(item);
   }

   public static void startMultiWindowGuide(TaskPanelContainer container, TaskItemView itemView) {
      container.startMultiWindowGuideView(itemView);
   }

   /**
    * A long-long press on a dragged cell starts the split-screen guide, unless its component is
    * already shown.
    */
   public static boolean handleLongLongClick(TaskPanelContainer container, EdgeItem item) {
      if (isGuideViewDisabled(container, item)) {
         return false;
      }

      // The guide is started for the current dragging cell, not for the item argument; if no drag
      // is active, startMultiWindowGuideView returns without doing anything.
      startMultiWindowGuide(container, container.mDraggingView);
      return true;
   }

   /**
    * The cell argument is ignored; whichever cell is currently dragging leaves drag mode and is
    * forgotten.
    */
   public static void resetDraggingView(TaskPanelContainer container, TaskItemView itemView) {
      container.clearDraggingView();
   }

   public static TaskItemView getDraggingView(TaskPanelContainer container) {
      return container.mDraggingView;
   }

   public static void enableBottomItemButton(TaskPanelContainer container, TextView view) {
      container.updateBottomItemButton(view, true);
   }

   public static TextView getEditTextView(TaskPanelContainer container) {
      return container.mEditTextView;
   }

   /**
    * Cancel button of the delete dialog: dismisses it and logs event 2206.
    */
   public static void onDeleteDialogNegativeClick(TaskPanelContainer container, DialogInterface dialog, int which) {
      container.mDialog.dismiss();
      PanelUtils.logPanelEvent(container.mContext, "2206", null);
   }

   /**
    * Rebuilds the grid from scratch: it clears all cells, reads the item count (adding a
    * placeholder when it is zero), creates that many blank cells, applies the column layout and
    * margins, and then queues a loader task. Items are bound to the cells later, through the
    * handler. Before initView has run, this method does nothing.
    */
   private void updateItems() {
      Log.i("RallaTro.Panel", "updateItems");
      if (this.mSelectedView != null) {
         this.mSelectedView.removeAllViews();
         this.updateEditButtonVisibility();
         this.createPanelItemView();
         this.performColumnChange();
         this.updateWeightMargin();
         ModelLoaderHolder.loader.execute(new PanelActionRunnable(this, 1));
      }
   }

   private void updateEditButtonVisibility() {
      // With zero items, createPanelItemView adds no cells, so the placeholder added here is the
      // only child, and the edit button is hidden and disabled.
      this.mPanelItemsCount = this.mDBHelper.getItemCount(this.mContext);
      if (this.mPanelItemsCount == 0) {
         this.addEmptyView();
         this.mEditTextView.setVisibility(View.INVISIBLE);
         this.mEditTextView.setEnabled(false);
      } else {
         this.mEditTextView.setVisibility(View.VISIBLE);
         this.mEditTextView.setEnabled(true);
      }

   }

   /**
    * Up to six items use one column and seven or more use two; for example, 6 gives one column and
    * 7 gives two.
    */
   private boolean isSingleColumn(int itemCount) {
      boolean singleColumn;
      if (itemCount <= 6) {
         singleColumn = true;
      } else {
         singleColumn = false;
      }

      return singleColumn;
   }

   /**
    * Uses the same six-item threshold as isSingleColumn, so every cell is built for the column and
    * row counts that performColumnChange will later apply to the grid.
    */
   private void createPanelItemView() {
      int columnCount;
      if (this.mPanelItemsCount <= 6) {
         columnCount = 1;
      } else {
         columnCount = 2;
      }

      for(int index = 0; index < this.mPanelItemsCount; ++index) {
         // For example, 9 items give columnCount 2 and getSelectedRowCount(9) = ceil(9 / 2) = 5
         // rows.
         TaskItemView itemView = new TaskItemView(this.mContext, columnCount, this.getSelectedRowCount(this.mPanelItemsCount));
         itemView.setLayoutParams(this.getLayoutParams());
         this.setEdgePanelItemViewProperties(itemView);
         setTag(itemView);
         this.mSelectedView.addView(itemView);
      }

   }

   /**
    * Replaces each child's layout params with fresh GridLayout.LayoutParams, which discards the
    * WRAP_CONTENT and CENTER params from createPanelItemView, so the grid reassigns cells under
    * the new column count. One column fills vertically and two columns fill row by row, so child
    * order reads left to right, then top to bottom.
    */
   private void performColumnChange() {
      Log.i("RallaTro.Panel", "performColumnChange");
      int childCount = this.mSelectedView.getChildCount();
      this.updatePanelWidth(childCount);

      for(int index = 0; index < childCount; ++index) {
         this.mSelectedView.getChildAt(index).setLayoutParams(new GridLayout.LayoutParams());
      }

      this.mSelectedView.setColumnCount(this.isSingleColumn(childCount) ? 1 : 2);
      this.mSelectedView.setOrientation(this.isSingleColumn(childCount) ? GridLayout.VERTICAL : GridLayout.HORIZONTAL);
   }

   /**
    * The placeholder has no item; clicking it reaches actOnClick with a null item, which opens
    * settings.
    */
   private void addEmptyView() {
      TaskItemView itemView = new TaskItemView(this.mContext, 1, 1);
      this.setEmptyViewIconProperties((ImageView)itemView.findViewById(2131361917));
      this.setEmptyViewIconProperties((ImageView)itemView.findViewById(2131361918));
      this.setEmptyViewProperties(itemView);
      mSelectedView.addView(itemView);
   }

   /**
    * Tags the selected-drawable child with its owning cell, so that code holding only that child
    * can reach the cell; cells without that view are left untagged.
    */
   private static void setTag(TaskItemView itemView) {
      View selectedDrawable = itemView.findViewById(R.id.selected_drawable);
      if (selectedDrawable != null) {
         selectedDrawable.setTag(itemView);
      }

   }

   /**
    * Each new cell starts unbound and cleared, with the shared click, long-click and drag
    * listeners attached; its item arrives later through setRallaTroItem.
    */
   private void setEdgePanelItemViewProperties(TaskItemView itemView) {
      itemView.bindItem(null);
      itemView.setOnClickListener(this.mItemClickListener);
      itemView.setOnItemLongClickListener(this.mItemLongClickListener);
      itemView.setOnDragListener(this.mItemDragListener);
      itemView.clear();
   }

   /**
    * Tints the placeholder icon only when the image view exists and has a drawable, so a layout
    * without the view is tolerated.
    */
   private void setEmptyViewIconProperties(ImageView iconView) {
      if (iconView != null && iconView.getDrawable() != null) {
         iconView.getDrawable().setTint(this.mContext.getResources().getColor(2131099663));
      }

   }

   private void setEmptyViewProperties(TaskItemView itemView) {
      itemView.setLayoutParams(this.getLayoutParams());
      itemView.setLabelText(this.mContext.getResources().getString(2131623985));
      itemView.setOnClickListener(this.mItemClickListener);
      itemView.setContentDescription(this.mContext.getResources().getString(2131623964));
   }

   /**
    * Returns the number of rows: itemCount itself for one column, or half rounded up for two. For
    * example, 5 gives 5 and 7 gives ceil(3.5) = 4.
    */
   private int getSelectedRowCount(int itemCount) {
      boolean singleColumn = this.isSingleColumn(itemCount);
      if (!singleColumn) {
         itemCount = (int)Math.ceil((double)itemCount / (double)2.0F);
      }

      return itemCount;
   }

   /**
    * With one to six rows, the scroll view is centered with no bottom margin. With more rows,
    * which requires at least 13 items, or with no rows, it is anchored to the bottom with a margin
    * of 1.65% of the panel height, so a 2000 px panel gets 33 px. Side margins come from
    * getPaddingSideByPanelHeight.
    */
   private void updateWeightMargin() {
      LinearLayout.LayoutParams selectedParams = (LinearLayout.LayoutParams)this.mSelectedView.getLayoutParams();
      android.widget.LinearLayout.LayoutParams scrollParams = (android.widget.LinearLayout.LayoutParams)this.mScrollView.getLayoutParams();
      int panelHeight = RallaTroUtils.getEdgePanelHeight(this.mContext, false);
      int rowCount = this.getSelectedRowCount(this.mSelectedView.getChildCount());
      if (rowCount > 0 && rowCount <= 6) {
         this.mScrollView.setPadding(0, 0, 0, 0);
         scrollParams.gravity = Gravity.CENTER;
         scrollParams.bottomMargin = 0;
      } else {
         this.mScrollView.setPadding(0, 0, 0, 0);
         scrollParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
         scrollParams.bottomMargin = (int)((float)panelHeight * 0.0165F);
      }

      selectedParams.topMargin = 0;
      selectedParams.bottomMargin = 0;
      int sidePadding = this.getPaddingSideByPanelHeight();
      selectedParams.setMarginEnd(sidePadding);
      selectedParams.setMarginStart(sidePadding);
      this.mSelectedView.setLayoutParams(selectedParams);
      this.mScrollView.setLayoutParams(scrollParams);
   }

   /**
    * Resources.getFraction scales the fraction resource by panelHeight (or by 1 for a
    * parent-relative fraction), and the cast truncates the result to whole pixels.
    */
   private int getPaddingSideByPanelHeight() {
      int panelHeight = RallaTroUtils.getEdgePanelHeight(this.mContext, false);
      float padding = this.mContext.getResources().getFraction(2131296276, panelHeight, 1);
      return (int)padding;
   }

   /**
    * A cell acts only when the recorded touch lies on its drag handle. The edit button and one
    * other view id both open settings, and only the edit button logs event 2208.
    */
   public void performItemClick(View view) {
      if (view instanceof TaskItemView) {
         View dragHandle = view.findViewById(R.id.drag_handle_item_view);
         if (this.isTouchLocationInsideView((TaskItemView)view, dragHandle)) {
            this.actOnClick(view);
         }
      } else if (view.getId() == 2131361900) {
         this.startSetting(view);
         PanelUtils.logPanelEvent(this.mContext, "2208", null);
      } else if (view.getId() == 2131361856) {
         this.startSetting(view);
      }

   }

   /**
    * Compares the cell's last recorded touch with the target's bounds, taken from the target's
    * position in its parent; the edges count as inside. For example, a handle at x = 10 with width
    * 40 accepts touchX values from 10 to 50. While touch exploration is active, any click is
    * accepted whatever its coordinates.
    */
   private boolean isTouchLocationInsideView(TaskItemView itemView, View target) {
      boolean inside = false;
      if (itemView == null) {
         return false;
      } else if (RallaTroHelper.isTouchExplorationActive(this.mContext)) {
         return true;
      } else {
         float touchX = itemView.getTouchX();
         float touchY = itemView.getTouchY();
         float left = target.getX();
         float top = target.getY();
         float width = (float)target.getWidth();
         float height = (float)target.getHeight();
         if (touchX >= left && touchY >= top && touchX <= width + left && touchY <= height + top) {
            inside = true;
         }

         return inside;
      }
   }

   /**
    * Dispatches on item type: 1 is an executable, 2 an app or activity, 3 a home-screen shortcut
    * URI, 4 a special function and 5 a ShortcutInfo. A missing item opens settings and logs event
    * 2202. Other type values are only logged.
    */
   private void actOnClick(View view) {
      EdgeItem item = ((TaskItemView)view).getItem();
      if (item == null) {
         this.startSetting(view);
         PanelUtils.logPanelEvent(this.mContext, "2202", null);
         return;
      }

      this.addOnClickLogs(item);
      int itemType = item.itemType;
      StringBuilder message = new StringBuilder();
      message.append("actOnClick : type ");
      message.append(itemType);
      message.append(" item ");
      message.append(item);
      Log.i("RallaTro.Panel", message.toString());
      if (itemType == 1) {
         AppLauncher launcher = this.mAppLauncher;
         Context launcherContext = launcher.context;
         ExecutableItem executableItem = (ExecutableItem)item;
         // When the executable id is present but the system no longer reports its info, the panel
         // is closed and the delete popup is offered for this item's position. When the info
         // exists but has no action, nothing happens.
         if (executableItem.mExecutableId != null) {
            try {
               SemExecutableInfo info = ExecutableInfoUtils.getExecutableInfo(ExecutableInfoUtils.getExecutableManager(launcherContext), executableItem.mExecutableId);
               if (info == null) {
                  Log.i("RallaTro.AppLauncher", "performClickOnExecutableItem: ExecutableInfo is null");
                  PanelUtils.closePanel(launcherContext);
                  ((TaskPanelCallback)launcher.panel).showDeleteShortcutPopupWindow(item.position);
               } else if (ExecutableInfoUtils.getAction(info) != null) {
                  Intent intent = DeviceTypeUtils.createLaunchIntent(launcherContext, item);
                  if (intent != null && intent.getAction() != null) {
                     if (AppLauncher.notShipBuild) {
                        Log.i("RallaTro.AppLauncher", "performClickOnExecutableItem: executableInfo : " + info);
                        Log.i("RallaTro.AppLauncher", "performClickOnExecutableItem: intent " + intent);
                     }

                     launcher.launchIntent(view, intent, info);
                     Logger.getInstance();
                     Logger.logEvent(launcherContext, "TE13", "DEFAULT", null);
                  }
               }
            } catch (NoClassDefFoundError e) {
               Log.e("RallaTro.AppLauncher", "performClickOnExecutableItem: " + e);
            }
         }
      } else if (itemType == 2) {
         AppLauncher launcher = this.mAppLauncher;
         TaskPanelHandler handler = this.mHandler;
         Context launcherContext = launcher.context;
         Intent intent = DeviceTypeUtils.createLaunchIntent(launcherContext, item);
         if (TextUtils.equals(item.getKey(), "com.sec.android.gallery3d")) {
            // Gallery launch state: 0 launches directly, 1 goes through the gallery helper, 2 only
            // runs PanelUtils.closePanel.
            int launchState = GalleryItemUtils.checkItemStatus(launcherContext, intent) - 1;
            // Any other status value falls through without launching, but the click is still
            // logged below as TE13.
            if (launchState == 0) {
               launcher.launchActivity(view, intent);
            } else if (launchState == 1) {
               GalleryItemUtils.showAlbumToast(handler, launcherContext, item, intent);
            } else if (launchState == 2) {
               PanelUtils.closePanel(launcherContext);
            }
         } else {
            launcher.launchActivity(view, intent);
         }

         Logger.getInstance();
         Logger.logEvent(launcherContext, "TE13", "DEFAULT", null);
      } else if (itemType == 3) {
         AppLauncher launcher = this.mAppLauncher;
         String intentUri = ((LauncherItem)item).intent;
         // A missing or empty intent string, or one that fails to parse, ends the click without
         // launching or logging.
         if (intentUri != null && intentUri.length() > 0) {
            Intent intent = RallaTroHelper.parseExecutableIntent(intentUri);
            if (intent != null) {
               // Relaxed VM policy while the home screen shortcut intent is sent
               StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
               StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
               intent.putExtra("isGear", true);
               launcher.launchActivity(view, intent);
               // The previous VM policy is restored immediately after the launch, so the relaxed
               // policy covers only this one send.
               StrictMode.setVmPolicy(vmPolicy);
               Logger.getInstance();
               Logger.logEvent(launcher.context, "TE13", "HOME_SCREEN", null);
            }
         }
      } else if (itemType == 4) {
         AppLauncher launcher = this.mAppLauncher;
         // Function 1 takes a screenshot and 2 starts screen recording (the only one passing
         // true), 3 is one-handed mode and 4 is snap window. Each closes the panel first, and any
         // other value does nothing.
         int actionType = ((SpecialItem)item).function;
         Context launcherContext = launcher.context;
         if (actionType == 1) {
            PanelUtils.closePanel(launcherContext);
            PanelUtils.sendPanelAction(launcherContext, "com.samsung.android.app.rallatro.action.TAKE_SCREENSHOT", false);
         } else if (actionType == 2) {
            PanelUtils.closePanel(launcherContext);
            PanelUtils.sendPanelAction(launcherContext, "com.samsung.android.app.rallatro.action.RECORD_SCREEN", true);
         } else if (actionType == 3) {
            PanelUtils.closePanel(launcherContext);
            Context cocktailContext = launcher.launchContext;
            KeyguardManager keyguardManager = (KeyguardManager)cocktailContext.getSystemService("keyguard");
            // When the keyguard is locked and the panel may not launch over it, one-handed mode is
            // requested through a broadcast PendingIntent to the panel provider, fired by
            // performOnClickInCocktailBar, instead of through the direct action.
            if (keyguardManager != null && keyguardManager.isKeyguardLocked() && !SemCompat.canLaunchOverKeyguard(cocktailContext)) {
               Intent intent = new Intent();
               intent.setComponent(new ComponentName(launcherContext.getPackageName(), "com.samsung.android.app.rallatro.edgepanel.RallaTroPanelProvider"));
               intent.setAction("com.samsung.android.app.rallatro.action.ONE_HANDED_MODE");
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               intent.putExtra("isActivity", true);
               // Request code 0 with FLAG_UPDATE_CURRENT means that repeated requests for the same
               // component and action reuse one PendingIntent and replace its extras;
               // FLAG_IMMUTABLE keeps the receiver from altering them.
               PendingIntent broadcast = PendingIntent.getBroadcast(cocktailContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
               ((TaskPanelCallback)launcher.panel).performOnClickInCocktailBar(view, broadcast);
            } else {
               PanelUtils.sendPanelAction(launcherContext, "com.samsung.android.app.rallatro.action.ONE_HANDED_MODE", false);
            }
         } else if (actionType == 4) {
            PanelUtils.closePanel(launcherContext);
            PanelUtils.sendPanelAction(launcherContext, "com.samsung.android.app.rallatro.action.SNAP_WINDOW", false);
         }
      } else if (itemType == 5) {
         AppLauncher launcher = this.mAppLauncher;
         ShortcutInfoItem shortcutItem = (ShortcutInfoItem)item;
         ShortcutInfo shortcutInfo = shortcutItem.shortcutInfo;
         // A null shortcutInfo, left when loadShortcutInfo found no shortcut, makes the click do
         // nothing. A flagged shortcut only shows its disabled message, when it has one.
         if (shortcutInfo != null) {
            if (item.isShortcutFlagSet()) {
               CharSequence disabledMessage = shortcutInfo.getDisabledMessage();
               if (!TextUtils.isEmpty(disabledMessage)) {
                  String text = disabledMessage.toString();
                  Toast.makeText(RallaTroUtils.appContext, text, Toast.LENGTH_SHORT).show();
               }
            } else {
               Context cocktailContext = launcher.launchContext;
               int permission = RallaTroHelper.checkPermission(cocktailContext, "android.permission.ACCESS_SHORTCUTS");
               Context launcherContext = launcher.context;
               // The shortcut is started directly only when ACCESS_SHORTCUTS is granted and the
               // keyguard is unlocked (or no KeyguardManager is returned); every other case falls
               // through to the broadcast below.
               if (permission == PackageManager.PERMISSION_GRANTED) {
                  KeyguardManager keyguardManager = (KeyguardManager)cocktailContext.getSystemService("keyguard");
                  if (keyguardManager == null || !keyguardManager.isKeyguardLocked()) {
                     Log.i("RallaTro.AppLauncher", "launchShortcutInfoItem: permission granted");
                     PanelUtils.closePanel(launcherContext);
                     ((LauncherApps)cocktailContext.getSystemService("launcherapps")).startShortcut(shortcutInfo.getPackage(), shortcutInfo.getId(), null, null, UserHandleUtils.getCurrentUserHandle(launcherContext));
                     // Returning here skips the provider broadcast fallback.
                     return;
                  }
               }

               // Without access (or while locked) the shortcut is started through the panel provider
               Log.i("RallaTro.AppLauncher", "launchShortcutInfoItem: permission denied");
               Intent intent = new Intent();
               intent.setComponent(new ComponentName(launcherContext.getPackageName(), "com.samsung.android.app.rallatro.edgepanel.RallaTroPanelProvider"));
               intent.setAction("com.samsung.android.app.rallatro.action.START_SHORTCUT_INFO");
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               intent.putExtra("shortcut_info", shortcutInfo);
               intent.putExtra("isActivity", true);
               intent.putExtra("shortcut_id", shortcutItem.shortcutId);
               intent.putExtra("package", shortcutItem.packageName);
               PendingIntent broadcast = PendingIntent.getBroadcast(cocktailContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
               ((TaskPanelCallback)launcher.panel).performOnClickInCocktailBar(view, broadcast);
            }
         }
      }

   }

   /**
    * TE11 is sent only while the Logger is enabled, but panel event 2201 is logged on every item
    * click.
    */
   private void addOnClickLogs(EdgeItem item) {
      if (Logger.getInstance().enabled) {
         Logger.getInstance();
         Logger.logEvent(this.mContext, "TE11", item.getDisplayKey(), Integer.toString(item.itemType));
      }

      PanelUtils.logPanelEvent(this.mContext, "2201", item.getDisplayKey());
   }

   /**
    * Previews a move without touching the child order. Cells between the target slot and the drag
    * slot each get a nextIndex one step toward the drag slot, and the dragged cell gets the target
    * slot. For example, with drag slot 1 and target 4, cells 4, 3 and 2 move to 3, 2 and 1; with
    * drag slot 4 and target 1, cells 1, 2 and 3 move to 2, 3 and 4. Dropping onto an empty cell
    * changes nothing.
    */
   private void animateViewMove(TaskItemView dragView, TaskItemView targetView) {
      int dragIndex = this.mSelectedView.indexOfChild(dragView);
      int targetIndex = targetView.getCurrentIndex();
      this.initNextPos();
      if (!targetView.isEmpty()) {
         int index;
         if (targetIndex < dragIndex) {
            Log.i("RallaTro.Panel", "enterPos < dragPos");

            for(index = targetIndex; index < dragIndex; ++index) {
               ((TaskItemView)this.mSelectedView.getChildAt(index)).setNextIndex(index + 1);
            }
         } else {
            Log.i("RallaTro.Panel", "enterPos > dragPos");

            for(index = targetIndex; index > dragIndex; --index) {
               ((TaskItemView)this.mSelectedView.getChildAt(index)).setNextIndex(index - 1);
            }
         }

         dragView.setNextIndex(targetIndex);

         // Loop indexes are layout slots, which stay unchanged until reorderByIndex. A cell with a
         // nextIndex is translated from its layout slot toward it, unless it is already showing
         // there; a cell left at -1 is reset to its own slot.
         for(index = 0; index < this.mSelectedView.getChildCount(); ++index) {
            TaskItemView child = (TaskItemView)this.mSelectedView.getChildAt(index);
            int nextIndex = child.getNextIndex();
            int currentIndex = child.getCurrentIndex();
            boolean empty = child.isEmpty();
            if (nextIndex != -1) {
               PointF point = AnimationHelper.getTranslation(index, nextIndex, this.mSelectedView);
               StringBuilder message = new StringBuilder();
               message.append("animateViewMove point x > ");
               message.append(point.x);
               Log.i("RallaTro.Panel", message.toString());
               message = new StringBuilder();
               message.append("animateViewMove point y > ");
               message.append(point.y);
               Log.i("RallaTro.Panel", message.toString());
               if (currentIndex != nextIndex) {
                  this.mAnimationHelper.animateMove(dragIndex, index, child, nextIndex, point, empty);
               }
            } else {
               this.mAnimationHelper.resetItem(index, child, empty);
            }
         }

         // Records the slot the dragged cell now appears in, so the next preview starts from the
         // target rather than from the original slot.
         dragView.setCurrentIndex(targetIndex);
      }
   }

   /**
    * Called with the cell currently under the drag; it does nothing when no drag is active or no
    * cell is given.
    */
   public void playViewAnimation(TaskItemView itemView) {
      if (this.mDraggingView != null && itemView != null) {
         this.animateViewMove(this.mDraggingView, itemView);
      }

   }

   /**
    * Returns the first cell reporting isEmpty, or -1 when none does; a -1 position later gives a
    * null cell that is skipped when binding.
    */
   private int getEmptyPos() {
      for(int index = 0; index < this.mSelectedView.getChildCount(); ++index) {
         if (((TaskItemView)this.mSelectedView.getChildAt(index)).isEmpty()) {
            return index;
         }
      }

      return -1;
   }

   /**
    * Resets every animatable cell to -1, so only the cells inside the new move range receive
    * targets in animateViewMove.
    */
   private void initNextPos() {
      ViewGroup selectedView = this.mSelectedView;

      for(int index = 0; index < selectedView.getChildCount(); ++index) {
         View child = selectedView.getChildAt(index);
         if (child instanceof AnimatableItemView) {
            ((AnimatableItemView)child).setNextIndex(-1);
         }
      }

   }

   /**
    * Commits the previewed order: cells are collected, sorted by index and re-added in that order,
    * with their translations cleared because each now sits in its real slot. At most 22 cells are
    * re-added, so any beyond that are left out of the grid. The flag returned by collectItems
    * decides whether event 2204 is logged.
    */
   private void reorderByIndex() {
      ArrayList children = new ArrayList();
      boolean moved = AnimationHelper.collectItems(children, this.mSelectedView);
      AnimationHelper.sortByIndex(children);
      this.mSelectedView.removeAllViews();

      for(int index = 0; index < children.size(); ++index) {
         View child = (View)children.get(index);
         if (this.mSelectedView.getChildCount() == 22) {
            break;
         }

         // The tagged child view records its cell's new position as an Integer.
         View tagView = child.findViewById(2131361891);
         if (tagView != null) {
            tagView.setTag(index);
         }

         child.setTranslationX(0.0F);
         child.setTranslationY(0.0F);
         this.mSelectedView.addView(child);
      }

      if (moved) {
         PanelUtils.logPanelEvent(this.mContext, "2204", null);
      }

   }

   /**
    * Shifts the stored rows after a deleted slot down by one, writing the item of child i to
    * position i - 1. For example, deleting slot 2 among 5 cells rewrites children 3 and 4 at
    * positions 2 and 3, which leaves a duplicate at 4 for the caller to delete. Each call also
    * increments mDeletedShortcutCount.
    */
   private void reorderPositionInAfterDelete(int startIndex) {
      Log.i("RallaTro.Panel", "reorderPositionInAfterDelete startIndex :" + startIndex + " Total Item Count : " + this.mSelectedView.getChildCount());
      ++this.mDeletedShortcutCount;

      for(int index = startIndex + 1; index < this.mSelectedView.getChildCount(); ++index) {
         EdgeItem item = ((TaskItemView)this.mSelectedView.getChildAt(index)).getItem();
         if (item != null) {
            this.mDBHelper.updateItem(this.mContext, index - 1, item);
         }
      }

   }

   /**
    * A locale change only needs the visible labels refreshed: cells with an item get their title
    * again, the pen hover description is reset, and the add images get their alpha back, all
    * without rebuilding the grid.
    */
   private void applyLocaleChangeOnAppNames() {
      for(int index = 0; index < this.mSelectedView.getChildCount(); ++index) {
         TaskItemView child = (TaskItemView)this.mSelectedView.getChildAt(index);
         EdgeItem item = child.getItem();
         if (item != null) {
            TextView textView = child.findViewById(R.id.item_label);
            textView.setText(item.getTitle());
         }

         if (this.mIsSupportSPen) {
            View hoverButton = child.findViewById(R.id.btn_sem_hover_popup);
            if (hoverButton != null) {
               SemCompat.setHoverPopupTypeDefault(hoverButton);
               hoverButton.setContentDescription(this.mContext.getResources().getString(2131623964));
            }
         }

         ImageView addImage = (ImageView)child.findViewById(2131361917);
         if (addImage != null) {
            addImage.setAlpha(ADD_TRAY_ADD_IMAGE_ALPHA);
         }

         View addImageSecond = child.findViewById(2131361918);
         if (addImageSecond != null) {
            addImageSecond.setAlpha(ADD_TRAY_ADD_IMAGE_ALPHA);
         }
      }

   }

   /**
    * The persistence runnable runs on a new thread of its own rather than on the shared loader
    * used by updateItems.
    */
   private void updateDB() {
      (new Thread(new PanelActionRunnable(this, 2))).start();
   }

   /**
    * Two columns use the full edge panel width; a single column uses a fraction of that width
    * taken from a fraction resource.
    */
   private void updatePanelWidth(int itemCount) {
      int panelWidth = RallaTroUtils.getEdgePanelWidth(this.mContext, false);
      android.view.ViewGroup.LayoutParams layoutParams = this.mTaskPanelMainLayout.getLayoutParams();
      Context context = this.mContext;
      if (this.isSingleColumn(itemCount)) {
         panelWidth = (int)context.getResources().getFraction(2131296278, panelWidth, 1);
      }

      layoutParams.width = panelWidth;
      this.mTaskPanelMainLayout.setLayoutParams(layoutParams);
   }

   private PendingIntent getSettingPendingIntent() {
      Intent intent = this.getStartSettingIntent();
      // In the new_dex mode settings are opened with freeform window options.
      if (Settings.System.getInt(this.mContext.getContentResolver(), "new_dex", 0) == 1) {
         // In that mode, the activity options from getActivityOptionsForFullWindow are passed with
         // the PendingIntent; otherwise it carries no options. Both variants use request code 0,
         // so they update the same PendingIntent.
         return PendingIntent.getActivity(this.mCocktailContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE, this.getActivityOptionsForFullWindow().toBundle());
      } else {
         return PendingIntent.getActivity(this.mCocktailContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
      }
   }

   private ActivityOptions getActivityOptionsForFullWindow() {
      return SdkHelper.createFreeformOptions();
   }

   /**
    * CLEAR_TASK together with NEW_TASK starts settings as a fresh task on each open, and the
    * FromPanel extra tells it the request came from this panel.
    */
   private Intent getStartSettingIntent() {
      Intent intent = new Intent(this.mContext, RallaTroSettings.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("FromPanel", true);
      return intent;
   }

   /**
    * Returns a new params object on each call, so no two cells share one instance; each cell is
    * wrap-content and centered in its grid cell.
    */
   private GridLayout.LayoutParams getLayoutParams() {
      GridLayout.LayoutParams params = new GridLayout.LayoutParams();
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      params.setGravity(Gravity.CENTER);
      params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      return params;
   }

   private void startSetting(View view) {
      this.performOnClickInCocktailBar(view, this.getSettingPendingIntent());
   }

   /**
    * Entry point for a delete request from outside, with the same bookkeeping as the dialog and
    * the delete_shortcut action.
    */
   public void deleteShortcut(int position) {
      this.mDeletedShortcutCount = 0;
      this.mIsDialogueDeleteCalled = true;
      this.deleteShortcutTask(position);
   }

   /**
    * Maps the requested position onto the current grid by subtracting the deletions already made;
    * for example, position 5 after one earlier shift becomes index 4. Indexes outside the grid are
    * ignored. The stored row at that index is read from the content provider; a missing row or an
    * SQLiteException leaves the item null, and either a null item or the dialog flag allows the
    * delete.
    */
   private void deleteShortcutTask(int position) {
      if (this.mSelectedView != null) {
         int index = position - this.mDeletedShortcutCount;
         if (index >= 0 && index < this.mSelectedView.getChildCount()) {
            EdgeItem item = null;
            try (Cursor cursor = this.mContext.getContentResolver().query(RallaTroContract.rallaTroUri, null, "pos=?", new String[]{Integer.toString(index)}, null)) {
               if (cursor != null && cursor.moveToFirst()) {
                  item = RallaTroHelper.createItemFromCursor(this.mContext, cursor, index);
                  if (item != null && RallaTroDbHelper.debugLogging) {
                     Log.i("RallaTro.RallaTroDBHelper", "getItem item : " + item);
                  }
               }
            } catch (SQLiteException e) {
               Log.e("RallaTro.RallaTroDBHelper", "getAllItems: " + e.getMessage(), e);
            }

            // The order matters: the row is deleted, later rows are shifted down, and then the row
            // at the old last index is deleted, because after the shift it duplicates its
            // neighbour. The grid is then rebuilt and the provider is told through a panel_update
            // broadcast.
            if (item == null || this.mIsDialogueDeleteCalled) {
               this.mIsDialogueDeleteCalled = false;
               this.mDBHelper.deleteItem(this.mContext, index);
               this.reorderPositionInAfterDelete(index);
               this.mDBHelper.deleteItem(this.mContext, this.mSelectedView.getChildCount() - 1);
               TaskItemView itemView = (TaskItemView)this.mSelectedView.getChildAt(index);
               if (itemView != null) {
                  itemView.clear();
               }

               if (this.mSelectedView != null) {
                  this.mSelectedView.removeAllViews();
                  this.updateItems();
               }

               Intent intent = new Intent(this.mContext, RallaTroPanelProvider.class);
               intent.setAction("com.samsung.android.app.rallatro.action.panel_update");
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               this.mContext.sendBroadcast(intent);
            }
         }
      }

   }

   /**
    * Returns the current root; after updatePanelLayout this is a newly inflated object rather than
    * the earlier one.
    */
   public View getView() {
      return this.mRootView;
   }

   /**
    * Re-syncs the database with the executables reported now and then rebuilds the grid, so
    * removed executables are dropped before the cells are counted.
    */
   private void onPanelUpdate() {
      Log.d("RallaTro.Panel", "onPanelUpdate");
      SemExecutableManager manager = ExecutableInfoUtils.getExecutableManager(this.mContext);
      this.mDBHelper.syncItemsWithExecutables(this.mContext, ExecutableInfoUtils.getExecutableInfos(manager));
      this.updateItems();
   }

   /**
    * Dropping the root makes initView inflate everything again, which picks up theme, orientation
    * and font resources; updateItems then rebuilds the cells in the new grid.
    */
   private void updatePanelLayout() {
      if (this.mRootView != null) {
         this.mRootView.removeAllViews();
         this.mRootView = null;
      }

      this.initView();
      this.updateItems();
   }

   /**
    * Inflates only when no root exists, so repeated calls keep the current views. The background
    * is picked from mCurNightMode at inflation time. A layout without the edit button returns
    * before that button is wired.
    */
   private void initView() {
      if (this.mRootView == null) {
         this.mRootView = new RelativeLayout(this.mContext);
         LayoutInflater.from(this.mContext).inflate(2131558470, this.mRootView);
         this.mTaskPanelMainLayout = this.mRootView.findViewById(2131361952);
         this.mTaskPanelMainLayout.setBackgroundResource(this.getPanelBgResource());
         this.mSelectedView = (GridLayout)this.mRootView.findViewById(2131361995);
         this.mScrollView = (ScrollView)this.mRootView.findViewById(2131361855);
         this.mButtonContainer = (LinearLayout)this.mRootView.findViewById(2131361871);
         this.mEditTextView = (TextView)this.mRootView.findViewById(2131361900);
         if (this.mEditTextView == null) {
            return;
         }

         this.mEditTextView.setOnClickListener(this.mItemClickListener);
         SemCompat.setButtonShapeEnabled(this.mEditTextView, this.mContext.getResources().getColor(2131099667));
         this.mEditTextView.setAccessibilityDelegate(new SelectedStateDelegate(2));
         this.mEditTextView.setMaxLines(2);
         RallaTroUtils.limitTextScale(this.mEditTextView);
      }

   }

   /**
    * Night mode, orientation, flip font and font scale changes each rebuild the whole layout, so
    * one configuration change can rebuild it more than once. A locale change only relabels the
    * cells and the edit button. The edit button shape is reapplied on every call.
    */
   @Override
   public void onConfigurationChanged(Configuration configuration, Bundle bundle) {
      super.onConfigurationChanged(configuration, bundle);
      Log.i("RallaTro.Panel", "onConfigurationChanged");
      int nightModeFlags = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
      boolean nightMode;
      if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
         nightMode = true;
      } else {
         nightMode = false;
      }

      if (this.mCurNightMode != nightMode) {
         this.mCurNightMode = nightMode;
         this.updatePanelLayout();
      }

      if (this.mScreenRotate != configuration.orientation) {
         Log.i("RallaTro.Panel", "mLastConfiguration!=newConfig");
         this.updatePanelLayout();
         this.mScreenRotate = configuration.orientation;
      }

      Locale locale = configuration.locale;
      if (locale != null && !locale.getDisplayLanguage().equals(this.mLocale)) {
         this.mLocale = locale.getDisplayLanguage();
         this.applyLocaleChangeOnAppNames();
         if (this.mEditTextView != null) {
            this.mEditTextView.setText(this.mContext.getResources().getString(2131623990));
         }
      }

      int flipFont = RallaTroUtils.getFlipFontValue(configuration);
      if (flipFont != this.mFlipFont) {
         this.mFlipFont = flipFont;
         this.updatePanelLayout();
      }

      if (this.mEditTextView != null) {
         SemCompat.setButtonShapeEnabled(this.mEditTextView, this.mContext.getResources().getColor(2131099667));
      }

      float fontScale = configuration.fontScale;
      if (this.mFontScale != fontScale) {
         this.mFontScale = fontScale;
         this.updatePanelLayout();
      }

   }

   public void onCreate() {
   }

   /**
    * Reads the action from the action_task_key extra; a bundle without it is ignored after the
    * superclass call.
    */
   @Override
   public void onReceiveContentInfo(Bundle bundle) {
      super.onReceiveContentInfo(bundle);
      String action = bundle.getString("action_task_key");
      if (action != null) {
         StringBuilder message = new StringBuilder();
         message.append("onReceiveContentInfo action=");
         message.append(action);
         Log.i("RallaTro.Panel", message.toString());
         switch(action) {
         case "com.samsung.android.app.rallatro.action.NOT_SHOW_DELETED_TOAST":
            this.mNeedToShowDeleteToast = false;
            break;
         case "refresh_panel":
            Log.d(TAG, "ACTION_EXTRA_REFRESH_PANEL() :onPanelUpdate");
            this.mNeedToShowDeleteToast = bundle.getBoolean("need_to_show_toast");
            this.onPanelUpdate();
            break;
         // The handler schedules the update here, and the open flag is stored right after, on this
         // same thread.
         case "com.samsung.android.app.rallatro.action.panel_update":
            // The open flag is saved here and checked later in setRallaTroItem, which then opens
            // the cocktail bar once items are bound.
            this.mHandler.schedulePanelUpdate();
            this.mIsOpenPanel = bundle.getBoolean("open_panel_key", false);
            break;
         case "update_pkg_changed_item":
            this.mHandler.postPackageInfo(bundle);
            break;
         case "com.samsung.android.app.rallatro.action.panel.start_multi_window_guide_view":
            // Without an active drag, this action is dropped. Otherwise the guide is started and
            // the handler schedules moving the cells back to their origin.
            if (this.mDraggingView == null) {
               return;
            }

            this.startMultiWindowGuideView(this.mDraggingView);
            this.mHandler.scheduleMoveToOrigin();
            break;
         case "com.samsung.android.app.rallatro.action.delete_shortcut":
            // Same path as the dialog's positive button: the deletion counter is reset and the
            // forced-delete flag is set before the position is deleted, and event 2207 is logged.
            int position = bundle.getInt("pos");
            this.mDeletedShortcutCount = 0;
            this.mIsDialogueDeleteCalled = true;
            this.deleteShortcutTask(position);
            PanelUtils.logPanelEvent(this.mContext, "2207", null);
            break;
         case "task_shortcut_info_update":
            this.mHandler.scheduleShortcutLoad();
            break;
         case "open_panel":
            Bundle openBundle = new Bundle();
            openBundle.putBoolean("open_panel", true);
            PanelUtils.logScreenView(this.mContext);
            // The panel is re-synced on open only until updatePanel has run once, and only when
            // BuildFlags reports support.
            if (!this.mPanelUpdate && BuildFlags.isSupported()) {
               Log.d(TAG, "ACITON_EXTRA_OPEN_PANEL() :onPanelUpdate");
               this.onPanelUpdate();
            }
            break;
         default:
            break;
         }
      }

   }

   /**
    * Reverses what onPause and an unfinished drag leave behind: any leftover drag cell is
    * released, the edit button is re-enabled and dragging is allowed again. A pending deleted
    * toast is shown once and then disabled through PanelUtils.
    */
   @Override
   public void onPostResume() {
      super.onPostResume();
      Log.i("RallaTro.Panel", "onPostResume()");
      DeviceTypeUtils.postLayoutAction(this.mEditTextView, this.mButtonContainer);
      ModelLoaderHolder.loader.execute(new PanelActionRunnable(this, 3));
      if (this.mNeedToShowDeleteToast) {
         this.showToastMsg(this.mContext.getString(2131623998));
         this.mNeedToShowDeleteToast = false;
         PanelUtils.disableDeletedToast(this.mContext);
      }

      this.clearDraggingView();
      this.updateBottomItemButton(this.mEditTextView, true);
      this.mIsDraggable = true;
   }

   private void showToastMsg(String text) {
      Toast.makeText(this.mCocktailContext, text, Toast.LENGTH_SHORT).show();
   }

   /**
    * A disabled button is dimmed to 0.4 alpha; an enabled one is restored to full opacity.
    */
   private void updateBottomItemButton(View view, boolean enabled) {
      if (!enabled) {
         view.setAlpha(0.4F);
         view.setEnabled(false);
      } else {
         view.setAlpha(1.0F);
         view.setEnabled(true);
      }

   }

   /**
    * The cell leaves drag mode before the reference is dropped, so it does not stay in drag
    * styling.
    */
   private void clearDraggingView() {
      if (this.mDraggingView != null) {
         this.mDraggingView.setDragMode(false);
         this.mDraggingView = null;
      }

   }

   /**
    * Cancels pending live icon work and blocks new drags until onPostResume.
    */
   @Override
   public void onPause() {
      super.onPause();
      Log.i("RallaTro.Panel", "onPause()");
      this.mHandler.cancelLiveIconTask();
      this.mIsDraggable = false;
   }

   /**
    * Unregisters both content observers and the package callback and drops the observers,
    * animation helper and handler. After this, sendSetTaskItemMsg and the live icon scheduling
    * skip their handler work because mHandler is null.
    */
   public void onDestroy() {
      Log.i("RallaTro.Panel", "onDestroy: ");
      PanelEventObservers observers = this.mPanelEventObservers;
      SettingObserver iconBackgroundObserver = observers.iconBackgroundObserver;
      Log.i("RallaTro.IconBackgroundObserverImpl", "unRegisterContentObserver: icon background observer");
      iconBackgroundObserver.context.getContentResolver().unregisterContentObserver(iconBackgroundObserver);
      observers.iconBackgroundObserver = null;
      SettingObserver themedIconObserver = observers.themedIconObserver;
      Log.i("RallaTro.ThemedIconObserverImpl", "unRegisterContentObserver: themed icon observer");
      themedIconObserver.context.getContentResolver().unregisterContentObserver(themedIconObserver);
      observers.themedIconObserver = null;
      PackageOperationTracker packageOperationTracker = observers.packageOperationTracker;
      Log.i("RallaTro.PackageOperationTrackerImpl", "unRegisterPackageBroadcastReceiver");
      LauncherApps launcherApps = packageOperationTracker.launcherApps;
      if (launcherApps != null) {
         launcherApps.unregisterCallback(packageOperationTracker);
      }

      observers.packageOperationTracker = null;
      this.mPanelEventObservers = null;
      this.mAnimationHelper.callback = null;
      this.mAnimationHelper = null;
      if (this.mHandler != null) {
         this.mHandler.removeCallbacksAndMessages(null);
         this.mHandler = null;
      }

   }

   /**
    * Undoes a preview: each cell showing outside its layout slot is returned. Non-empty cells
    * other than the dragged one animate back, while empty cells and the dragged cell snap to zero
    * translation. Each cell's current index is then reset to its layout slot.
    */
   public void moveToOriginalPos() {
      int dragIndex;
      if (this.mDraggingView != null) {
         dragIndex = this.mSelectedView.indexOfChild(this.mDraggingView);
      } else {
         dragIndex = -1;
      }

      for(int index = 0; index < this.mSelectedView.getChildCount(); ++index) {
         TaskItemView child = (TaskItemView)this.mSelectedView.getChildAt(index);
         if (child.getCurrentIndex() != index) {
            int translationX = (int)child.getTranslationX();
            int translationY = (int)child.getTranslationY();
            if (translationX != 0 || translationY != 0) {
               if (!child.isEmpty() && dragIndex != index) {
                  this.mAnimationHelper.animateBack(child);
               } else {
                  child.setTranslationX(0.0F);
                  child.setTranslationY(0.0F);
               }
            }

            child.setCurrentIndex(index);
         }
      }

   }

   /**
    * Revalidates only the stored items whose key equals the changed package. Types 1 to 3 are
    * checked and any other type counts as invalid, so those items are not re-bound here. Valid
    * items are posted to the handler.
    */
   public void updatePackageChangedItem(String packageName) {
      SemExecutableManager manager = ExecutableInfoUtils.getExecutableManager(this.mContext);
      List executableInfos = ExecutableInfoUtils.getExecutableInfos(manager);
      this.mDBHelper.syncItemsWithExecutables(this.mContext, executableInfos);
      ArrayList<EdgeItem> items = this.mDBHelper.getAllItems(this.mContext);
      ArrayList<Pair<TaskItemView, EdgeItem>> validItems = new ArrayList<>();

      for(EdgeItem item : items) {
         if (!TextUtils.equals(item.getKey(), packageName)) {
            continue;
         }

         int itemType = item.itemType;
         // Shortcut-info items (type 5) are refreshed by updateShortcutInfoItem instead.
         if (itemType == 5) {
            continue;
         }

         int position = item.position;
         // A stored position beyond the cell count goes to the first empty cell; when no cell is
         // empty, it becomes -1 and the pair gets a null cell.
         if (position >= this.mPanelItemsCount) {
            position = this.getEmptyPos();
         }

         boolean valid;
         if (itemType == 1) {
            valid = this.checkExecutableItem(manager, item);
         } else if (itemType == 2 || itemType == 3) {
            valid = this.checkCombinationItem(item);
         } else {
            valid = false;
         }

         this.checkValidItem(item, valid, position, validItems);
      }

      this.sendSetTaskItemMsg(validItems);
   }

   /**
    * Marks that an update ran, which stops open_panel from re-syncing, clears the deletion
    * bookkeeping and rebuilds the grid.
    */
   public void updatePanel() {
      Log.i("RallaTro.Panel", "updatePanel");
      this.mPanelUpdate = true;
      this.mDeletedShortcutCount = 0;
      this.mIsDialogueDeleteCalled = false;
      this.updateItems();
   }

   /**
    * Revalidates every stored item: type 4 and type 5 always pass, types 1 to 3 are checked, and
    * unknown types fail. Items that fail are never bound, so their cells stay blank.
    */
   public void updateSelectedItem() {
      Log.i("RallaTro.Panel", "updateSelectedItem: ");
      SemExecutableManager manager = ExecutableInfoUtils.getExecutableManager(this.mContext);
      List executableInfos = ExecutableInfoUtils.getExecutableInfos(manager);
      this.mDBHelper.syncItemsWithExecutables(this.mContext, executableInfos);
      ArrayList<EdgeItem> items = this.mDBHelper.getAllItems(this.mContext);
      StringBuilder message = new StringBuilder();
      message.append("updateSelectedItem: Item size : ");
      message.append(items.size());
      Log.i("RallaTro.Panel", message.toString());
      ArrayList<Pair<TaskItemView, EdgeItem>> validItems = new ArrayList<>();

      for(EdgeItem item : items) {
         if (DEBUG) {
            StringBuilder itemMessage = new StringBuilder();
            itemMessage.append("item : ");
            itemMessage.append(item.toString());
            Log.i("RallaTro.Panel", itemMessage.toString());
         }

         int position = item.position;
         if (position >= this.mPanelItemsCount) {
            position = this.getEmptyPos();
         }

         boolean valid;
         switch(item.itemType) {
         case 1:
            valid = this.checkExecutableItem(manager, item);
            break;
         case 2:
         case 3:
            valid = this.checkCombinationItem(item);
            break;
         case 4:
            valid = this.checkAdvancedItem();
            break;
         case 5:
            valid = this.loadShortcutInfo(item);
            break;
         default:
            valid = false;
         }

         this.checkValidItem(item, valid, position, validItems);
      }

      this.sendSetTaskItemMsg(validItems);
   }

   /**
    * Refreshes only the type 5 items, looking their ShortcutInfo up again, and posts them like the
    * other update methods.
    */
   public void updateShortcutInfoItem() {
      Log.i("RallaTro.Panel", "updateShortcutInfoItem: ");
      ArrayList<EdgeItem> items = this.mDBHelper.getAllItems(this.mContext);
      Log.i("RallaTro.Panel", "updateShortcutInfoItem: Item size : " + items.size());
      ArrayList<Pair<TaskItemView, EdgeItem>> shortcutItems = new ArrayList<>();

      for(EdgeItem item : items) {
         if (item.itemType != 5) {
            continue;
         }

         Log.i("RallaTro.Panel", "updateShortcutInfoItem: ShortcutInfoItem " + item);
         int position = item.position;
         if (position >= this.mPanelItemsCount) {
            position = this.getEmptyPos();
         }

         if (this.loadShortcutInfo(item)) {
            TaskItemView itemView = (TaskItemView)this.mSelectedView.getChildAt(position);
            item.isSupported();
            shortcutItems.add(new Pair<>(itemView, item));
         }
      }

      this.sendSetTaskItemMsg(shortcutItems);
   }

   /**
    * Only the first call after a drag starts reorders the views and persists them; later calls do
    * nothing until performItemLongClick clears the flag.
    */
   public void setDragEnd() {
      if (!this.mIsDragEnded) {
         this.reorderByIndex();
         this.updateDB();
      }

      this.mIsDragEnded = true;
   }

   /**
    * Applies a TaskPanelConsumer to every pair, then honors a pending open request once and clears
    * it, so the cocktail bar opens after the items are bound.
    */
   public void setRallaTroItem(ArrayList<Pair<TaskItemView, EdgeItem>> items) {
      Log.i("RallaTro.Panel", "setRallaTroItem: ");
      items.forEach(new TaskPanelConsumer(0));
      if (this.mIsOpenPanel) {
         this.mIsOpenPanel = false;
         this.requestCocktailBarOpen();
      }

   }

   /**
    * The positive button deletes the given position with the forced-delete flag and logs 2207;
    * cancel goes through DialogButtonListener. The window type is set only when the dialog has a
    * window.
    */
   @Override
   public void showDeleteShortcutPopupWindow(int position) {
      ContextThemeWrapper themeWrapper = new ContextThemeWrapper(this.mContext, 2131689777);
      this.mDialog = new AlertDialog.Builder(themeWrapper).setTitle(2131624071).setMessage(2131624070)
            .setPositiveButton(2131624059, (dialog, which) -> {
               this.mDeletedShortcutCount = 0;
               this.mIsDialogueDeleteCalled = true;
               this.deleteShortcutTask(position);
               PanelUtils.logPanelEvent(this.mContext, "2207", null);
            })
            .setNegativeButton(android.R.string.cancel, new DialogButtonListener(2, this)).create();
      Window window = this.mDialog.getWindow();
      if (window != null) {
         window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
      }

      this.mDialog.setOnDismissListener((dialog) -> this.mDialog.dismiss());
      this.mDialog.show();
   }

   /**
    * Reloads the icon of a live calendar or clock cell into its extra icon view; the item is
    * assumed to be an ExecutableItem. When the application info is missing on the launch-type-3
    * path, the labelled block is left early and the view gets a null drawable.
    */
   public void updateTaskLiveIcon(TaskItemView itemView) {
      StringBuilder message = new StringBuilder();
      message.append("updateTaskLiveIcon: updated ");
      message.append(itemView.getItem().getLabel());
      Log.i("RallaTro.Panel", message.toString());
      EdgeItem item = itemView.item;
      if (item != null) {
         ExecutableItem executableItem = (ExecutableItem)item;
         if (itemView.extraIconView != null) {
            executableItem.loadInfo();
            Drawable drawable = null;
            loadIcon: {
               // Launch type 3 uses the dialer package icon for dialer items. Other items use the
               // activity tray icon when the large icon id equals the app's own icon, and
               // otherwise draw that icon id directly from the package.
               if (executableItem.mLaunchType == 3) {
                  if (executableItem.mIsDialerApp) {
                     if (SemCompat.shouldPackIntoIconTray(executableItem.mPackageManager, executableItem.mPackageName)) {
                        executableItem.mIcon = SemCompat.getAppIconForTray(executableItem.mPackageManager, "com.samsung.android.dialer");
                     } else {
                        executableItem.mIcon = AppUtils.getApplicationIcon(executableItem.mPackageManager, "com.samsung.android.dialer");
                     }
                  } else {
                     ApplicationInfo appInfo = AppUtils.getApplicationInfo(executableItem.mPackageManager, executableItem.mPackageName);
                     if (appInfo == null) {
                        break loadIcon;
                     }

                     int largeIconId = executableItem.mLargeIconId;
                     if (appInfo.icon == largeIconId) {
                        executableItem.mIcon = SemCompat.getActivityIconForTray(executableItem.mPackageManager, executableItem.mComponentName);
                     } else {
                        executableItem.mIcon = executableItem.mPackageManager.getDrawable(executableItem.mPackageName, largeIconId, appInfo);
                     }
                  }
               } else {
                  // Other launch types resolve the launch component again before loading its icon.
                  // A NameNotFoundException leaves the icon null, and the application icon
                  // fallback below then applies.
                  String packageName = executableItem.mComponentName.getPackageName();
                  executableItem.mComponentName = PanelUtils.resolveLaunchComponent(executableItem.mPackageManager, packageName, executableItem.mComponentName);
                  if (SemCompat.shouldPackIntoIconTray(executableItem.mPackageManager, packageName)) {
                     executableItem.mIcon = SemCompat.getActivityIconForTray(executableItem.mPackageManager, executableItem.mComponentName);
                  } else {
                     PackageManager packageManager = executableItem.mPackageManager;
                     ComponentName componentName = executableItem.mComponentName;
                     try {
                        drawable = packageManager.getActivityIcon(componentName);
                     } catch (PackageManager.NameNotFoundException e) {
                        Log.e("RallaTro.PackageManagerUtil", e.getMessage(), e);
                     }

                     executableItem.mIcon = drawable;
                  }
               }

               if (executableItem.mIcon == null) {
                  executableItem.mIcon = AppUtils.getApplicationIcon(executableItem.mPackageManager, executableItem.mPackageName);
               }

               drawable = executableItem.mIcon;
            }

            itemView.extraIconView.setImageDrawable(drawable);
         }

      }
   }

   /**
    * Returns the item of every cell in order, with null entries for empty cells. It also posts
    * handler message 11 with the cell, 500 ms later, for each executable item whose key is the
    * clock package or the calendar package. The calendar package comes from a floating feature and
    * falls back to the default package when the configured one is not installed.
    */
   private ArrayList<EdgeItem> getItemListWithLiveIconUpdate() {
      Context context = this.mContext;
      String calendarPackage = FloatingFeatureUtils.getFeatureString("SEC_FLOATING_FEATURE_CALENDAR_CONFIG_PACKAGE_NAME");
      String liveCalendarPackage = "com.android.calendar";
      if (!TextUtils.equals("com.android.calendar", calendarPackage)) {
         try {
            context.getPackageManager().getPackageInfo(calendarPackage, 0);
         } catch (PackageManager.NameNotFoundException e) {
            calendarPackage = "com.android.calendar";
         }

         liveCalendarPackage = calendarPackage;
      }

      ArrayList<EdgeItem> items = new ArrayList<>();

      for(int index = 0; index < this.mSelectedView.getChildCount(); ++index) {
         TaskItemView child = (TaskItemView)this.mSelectedView.getChildAt(index);
         EdgeItem item = child.getItem();
         items.add(item);
         if (item != null && item.itemType == 1) {
            String key = item.getKey();
            // Calendar and clock icons show live content and are refreshed shortly after binding
            if (TextUtils.equals(liveCalendarPackage, key) || TextUtils.equals("com.sec.android.app.clockpackage", key)) {
               Handler handler = this.mHandler;
               if (handler != null) {
                  Message liveIconMessage = handler.obtainMessage(11);
                  liveIconMessage.obj = child;
                  handler.sendMessageDelayed(liveIconMessage, 500L);
               }
            }
         }
      }

      return items;
   }

   /**
    * Logging is throttled twice. The Logger task runs when more than 345,600,000 ms (four days)
    * have passed since its last run, and the analytics broadcast when more than 259,200,000 ms
    * (three days) have passed since the time stored under last_time. A missing stored time reads
    * as -1, so the first check sends.
    */
   private void sendLoggingWithLiveIconUpdate() {
      ArrayList<EdgeItem> items = this.getItemListWithLiveIconUpdate();
      if (Logger.getInstance().enabled) {
         Logger logger = Logger.getInstance();
         Context context = this.mContext;
         long currentTimeMillis = System.currentTimeMillis();
         if (currentTimeMillis - logger.lastStatusLoggingTime > 345600000L) {
            Log.d("b", "updateStatusLoggingItem: on " + currentTimeMillis);
            logger.lastStatusLoggingTime = currentTimeMillis;
            new LoadAvailableTask(logger, context, items).execute(new Void[]{null, null, null});
         }
      }

      PanelUtils.logPanelEvent(this.mContext, null, null);
      Context context = this.mContext;
      if (items != null && !items.isEmpty()) {
         PanelUtils.lastStatusLogTime = context.getSharedPreferences("shared_preference", 0).getLong("last_time", -1L);
         long currentTimeMillis = System.currentTimeMillis();
         if (currentTimeMillis - PanelUtils.lastStatusLogTime > 259200000L) {
            Log.d("RallaTro.StatusLoggingManager", "updateStatusLoggingItem: on " + currentTimeMillis);
            PanelUtils.lastStatusLogTime = currentTimeMillis;
            SharedPreferences.Editor editor = context.getSharedPreferences("shared_preference", 0).edit();
            editor.putLong("last_time", currentTimeMillis);
            editor.apply();
            StringBuilder packageNames = new StringBuilder();
            long taskCount = 0L;

            // Only non-null items are counted and listed; for example, items [A, null, B] give
            // task_num 2 and the list "A; B; ".
            for(int index = 0; index < items.size(); ++index) {
               if (items.get(index) != null) {
                  taskCount += 1L;
                  packageNames.append(items.get(index).getDisplayKey());
                  packageNames.append("; ");
               }
            }

            Bundle extras = new Bundle();
            extras.putLong("task_num", taskCount);
            extras.putString("pkg_name_list", packageNames.toString());
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), "com.samsung.android.app.rallatro.edgepanel.RallaTroPanelProvider"));
            intent.setAction("send_samsung_analytics_status_logging");
            intent.putExtras(extras);
            context.sendBroadcast(intent);
         }
      }

   }

   /**
    * Posts the pairs to the handler as message 8; once onDestroy has cleared the handler, they are
    * silently dropped.
    */
   private void sendSetTaskItemMsg(ArrayList<Pair<TaskItemView, EdgeItem>> items) {
      Handler handler = this.mHandler;
      if (handler == null) {
         return;
      }

      Message message = handler.obtainMessage(8);
      message.obj = items;
      handler.sendMessage(message);
   }

   /**
    * Fails when the key is null, when the package that key currently maps to is not enabled, or
    * when the system has no executable info for the item's id.
    */
   private boolean checkExecutableItem(SemExecutableManager manager, EdgeItem item) {
      boolean valid = true;
      String key = item.getKey();
      if (key == null) {
         return false;
      } else {
         key = AppUtils.getCurrentPackageName(this.mContext, key);
         if (!AppUtils.isPackageEnabled(this.mContext, key)) {
            Log.i("RallaTro.Panel", "package is not valid");
            valid = false;
         } else {
            ExecutableItem executableItem = (ExecutableItem)item;
            SemExecutableInfo info = ExecutableInfoUtils.getExecutableInfo(manager, executableItem.mExecutableId);
            if (info == null) {
               Log.i("RallaTro.Panel", "executableInfo is null");
               valid = false;
            }
         }

         return valid;
      }
   }

   /**
    * Types 2 and 3 pass when the package their key currently maps to is enabled.
    */
   private boolean checkCombinationItem(EdgeItem item) {
      boolean valid = true;
      String key = item.getKey();
      String packageName = AppUtils.getCurrentPackageName(this.mContext, key);
      boolean validPackage = AppUtils.isPackageEnabled(this.mContext, packageName);
      if (!validPackage) {
         Log.i("RallaTro.Panel", "package is not valid");
         valid = false;
      }

      return valid;
   }

   /**
    * Always reports success and stores the lookup result even when it is null; a type 5 click then
    * does nothing for a null shortcutInfo.
    */
   private boolean loadShortcutInfo(EdgeItem item) {
      ShortcutInfoItem shortcutItem = (ShortcutInfoItem)item;
      ShortcutInfo shortcutInfo = RallaTroUtils.findShortcut(this.mContext, shortcutItem.shortcutId, shortcutItem.packageName);
      shortcutItem.shortcutInfo = shortcutInfo;
      return true;
   }

   private boolean checkAdvancedItem() {
      return true;
   }

   /**
    * Pairs a valid item with the cell at its position; a position of -1 or beyond the grid gives a
    * null cell, which applyRallaTroItem skips.
    */
   private void checkValidItem(EdgeItem item, boolean valid, int position, ArrayList<Pair<TaskItemView, EdgeItem>> items) {
      if (valid) {
         TaskItemView itemView = (TaskItemView)mSelectedView.getChildAt(position);
         item.isSupported();
         items.add(new Pair<>(itemView, item));
      }

   }

   /**
    * A drag starts only for a bound cell touched on its drag handle, and only while no other drag
    * is active. When locked, the clip is a default one and feedback is always played. When
    * unlocked, the code tries to build a clip that carries a launch PendingIntent, the user,
    * activity options and a drag-and-drop binder. Only after startDragAndDrop succeeds is the drag
    * state set and the edit button disabled.
    */
   private boolean performItemLongClick(TaskItemView itemView) {
      Log.i("RallaTro.Panel", "performItemLongClick() ");
      if (itemView.item == null) {
         return false;
      }

      if (this.mDraggingView != null) {
         Log.i("RallaTro.Panel", "drag view is not null");
         return false;
      }

      View dragHandle = itemView.findViewById(R.id.drag_handle_item_view);
      if (!this.isTouchLocationInsideView(itemView, dragHandle)) {
         itemView.setDragMode(false);
         return false;
      }

      // The dragging view is claimed before the drag starts and is released again at the end if
      // startDragAndDrop fails.
      this.mDraggingView = itemView;
      EdgeItem item = itemView.getItem();
      if (item == null) {
         return false;
      }

      itemView.setHapticFeedbackEnabled(false);
      if (TextUtils.equals(item.getKey(), "com.sec.android.gallery3d")) {
         TaskPanelHandler handler = this.mHandler;
         Context context = this.mContext;
         Intent intent = DeviceTypeUtils.createLaunchIntent(context, item);
         // Status 2 from checkItemStatus is the same case that shows the album toast on click.
         if (GalleryItemUtils.checkItemStatus(context, intent) == 2) {
            GalleryItemUtils.showAlbumToast(handler, context, item, intent);
         }
      }

      DragShadowBuilder shadowBuilder = new DragShadowBuilder(dragHandle, itemView.getTouchX(), itemView.getTouchY(), true);
      DragPayload payload = DragPayloadHolder.payload;
      ClipData clipData;
      if (!KeyguardUtils.isKeyguardLocked(this.mCocktailContext)) {
         Context cocktailContext = this.mCocktailContext;
         Context context = this.mContext;
         int userId = RallaTroUtils.getMyUserId();
         ComponentName component = (ComponentName)(payload.component = item.getComponentName(context));
         payload.enabled = false;
         // A special item with no component cannot be launched by a drop, so it gets the default
         // clip.
         if (component == null && item.itemType == 4) {
            clipData = payload.createDefaultClipData();
         } else {
            Intent launchIntent = new Intent();
            payload.intent = launchIntent;
            launchIntent.setComponent((ComponentName)payload.component);
            ((Intent)payload.intent).setAction("android.intent.action.MAIN");
            ((Intent)payload.intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Intent)payload.intent).addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            ((Intent)payload.intent).addCategory("android.intent.category.LAUNCHER");
            // The generic MAIN/LAUNCHER intent for the component is kept only when
            // createLaunchIntent returns null; otherwise the item's own intent and its component
            // win.
            Intent defaultIntent = (Intent)payload.intent;
            Intent itemIntent = DeviceTypeUtils.createLaunchIntent(context, item);
            payload.intent = itemIntent;
            if (itemIntent != null) {
               payload.component = itemIntent.getComponent();
            } else {
               payload.intent = defaultIntent;
            }

            ComponentName resolvedComponent = (ComponentName)payload.component;
            // If there is still no component, the intent is resolved through the package manager
            // and the result is written back into it.
            if (resolvedComponent == null) {
               resolvedComponent = ((Intent)payload.intent).resolveActivity(context.getPackageManager());
               ((Intent)payload.intent).setComponent(resolvedComponent);
            }

            payload.component = resolvedComponent;
            PackageManager packageManager = context.getPackageManager();
            ComponentName dragComponent = (ComponentName)payload.component;
            // The rich clip is built only when a component exists, its SHA-256 hash is not listed
            // in the string-array resource, and at least one activity matches the intent;
            // otherwise the payload loses its component and the default clip is used.
            if (dragComponent != null && !new ArrayList<>(Arrays.asList(context.getResources().getStringArray(2130903041)))
                  .contains(HashUtils.sha256Hex(dragComponent.flattenToString()))
                  && packageManager.queryIntentActivities((Intent)payload.intent, 0).size() != 0) {
               Intent dragIntent = new Intent();
               ActivityOptions options = ActivityOptions.makeBasic();
               // For multi-instance components, setStartedFromWindowTypeLauncher(true) is applied
               // to the options through the reflection cache.
               if (SdkHelper.isMultiInstanceComponent(cocktailContext, (ComponentName)payload.component)) {
                  if (AppUtils.activityOptionsReflection == null) {
                     AppUtils.activityOptionsReflection = new ReflectionCache(0);
                  }

                  AppUtils.activityOptionsReflection.invoke(options, "setStartedFromWindowTypeLauncher", new Class[]{boolean.class}, Boolean.TRUE);
               }

               if (AppUtils.pendingIntentReflection == null) {
                  AppUtils.pendingIntentReflection = new ReflectionCache(6);
               }

               // PendingIntent.getActivityAsUser is hidden and reached through reflection
               ReflectionCache pendingIntentReflection = AppUtils.pendingIntentReflection;
               Class[] parameterTypes = new Class[]{Context.class, int.class, Intent.class, int.class, Bundle.class, UserHandle.class};
               Object[] arguments = new Object[]{cocktailContext, 0, (Intent)payload.intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE, null, SemCompat.toUserHandle(userId)};
               Method method = pendingIntentReflection.getMethod("getActivityAsUser", parameterTypes);
               Object pendingIntent;
               // If the hidden method is not found or its invocation throws, the PendingIntent
               // extra is set to null rather than aborting the drag.
               if (method != null) {
                  try {
                     pendingIntent = method.invoke(null, arguments);
                  } catch (IllegalAccessException | InvocationTargetException e) {
                     Log.e("AbstractBaseReflection", e.toString());
                     pendingIntent = null;
                  }
               } else {
                  pendingIntent = null;
               }

               dragIntent.putExtra("android.intent.extra.PENDING_INTENT", (PendingIntent)pendingIntent);
               dragIntent.putExtra("android.intent.extra.USER", SemCompat.toUserHandle(userId));
               dragIntent.putExtra("android.intent.extra.ACTIVITY_OPTIONS", options.toBundle());
               dragIntent.putExtra("com.samsung.android.intent.extra.DRAG_AND_DROP_REQUESTER", "rallaTro");
               if (AppUtils.targetClassReflection == null) {
                  AppUtils.targetClassReflection = new ReflectionCache(3);
               }

               Class builderClass;
               try {
                  builderClass = Class.forName("com.samsung.android.multiwindow.DragAndDropHelper$Builder");
               } catch (ClassNotFoundException e) {
                  Log.w("b", e.getMessage());
                  builderClass = null;
               }

               Object dragAndDropHelper;
               // The builder class is optional; when it is missing or any reflective step fails,
               // the drag-and-drop helper stays null and the drag continues.
               if (builderClass != null) {
                  try {
                     Object builder = builderClass.getDeclaredConstructor().newInstance();
                     Object configuredBuilder = builderClass.getDeclaredMethod("setInitialDropTargetVisible", boolean.class)
                           .invoke(builder, Boolean.FALSE);
                     dragAndDropHelper = builderClass.getDeclaredMethod("build").invoke(configuredBuilder);
                  } catch (IllegalAccessException e) {
                     Log.w("b", e.getMessage());
                     dragAndDropHelper = null;
                  } catch (InstantiationException e) {
                     Log.w("b", e.getMessage());
                     dragAndDropHelper = null;
                  } catch (InvocationTargetException e) {
                     Log.w("b", e.getMessage());
                     dragAndDropHelper = null;
                  } catch (NoSuchMethodException e) {
                     Log.w("b", e.getMessage());
                     dragAndDropHelper = null;
                  }
               } else {
                  dragAndDropHelper = null;
               }

               payload.dragAndDropHelper = dragAndDropHelper;
               if (AppUtils.targetClassReflection == null) {
                  AppUtils.targetClassReflection = new ReflectionCache(3);
               }

               Object binderObject = AppUtils.targetClassReflection.invoke(payload.dragAndDropHelper, "getBinder", null, null);
               // A null result from getBinder puts a null binder into the client extra.
               IBinder binder = binderObject == null ? null : (IBinder)binderObject;
               if (AppUtils.intentReflection == null) {
                  AppUtils.intentReflection = new ReflectionCache(4);
               }

               AppUtils.intentReflection.invoke(dragIntent, "putExtra", new Class[]{String.class, IBinder.class},
                     "com.samsung.android.intent.extra.DRAG_AND_DROP_CLIENT", binder);
               ClipData.Item clipItem = new ClipData.Item(dragIntent);
               // The MIME types and the from_task_edge extra mark this clip; the check below plays
               // haptic and sound feedback only for such clips.
               ClipDescription description = new ClipDescription("application/octet-stream",
                     new String[]{"application/vnd.android.activity"});
               PersistableBundle descriptionExtras = new PersistableBundle();
               descriptionExtras.putBoolean("from_task_edge", true);
               description.setExtras(descriptionExtras);
               clipData = new ClipData(description, clipItem);
            } else {
               payload.component = null;
               clipData = payload.createDefaultClipData();
            }
         }

         PersistableBundle clipExtras = clipData.getDescription().getExtras();
         if (clipExtras != null && clipExtras.getBoolean("from_task_edge")) {
            HapticUtils.vibrateHapticFeedback(this.mContext);
            AudioManager audioManager = (AudioManager)this.mContext.getSystemService("audio");
            if (audioManager == null) {
               Log.w("RallaTro.AudioHelper", "Couldn't get audio manager");
            } else {
               audioManager.playSoundEffect(106);
            }
         }
      } else {
         HapticUtils.vibrateHapticFeedback(this.mContext);
         AudioManager audioManager = (AudioManager)this.mContext.getSystemService("audio");
         if (audioManager == null) {
            Log.w("RallaTro.AudioHelper", "Couldn't get audio manager");
         } else {
            audioManager.playSoundEffect(106);
         }

         clipData = payload.createDefaultClipData();
      }

      // The callback is installed before the drag starts, so translation updates made during the
      // drag go to the DragCallback.
      this.mAnimationHelper.callback = this.mTranslationValueUpdater;
      // The cell itself is passed as the drag's local state; the drag flags are passed through as
      // given.
      boolean started = itemView.startDragAndDrop(clipData, shadowBuilder, itemView, 1049344);
      Log.i("RallaTro.Panel", "performItemLongClick: Start drag and drop " + started);
      if (!started) {
         this.mDraggingView = null;
         return false;
      }

      this.mIsDragEnded = false;
      AnimationHelper.prepareDragLayout(this.mSelectedView);
      this.mDraggingView.setDragMode(true);
      TextView editTextView = this.mEditTextView;
      if (editTextView != null) {
         this.updateBottomItemButton(editTextView, false);
      }

      return true;
   }

   /**
    * Nothing happens while the keyguard or the device is locked, when no view is given, or when
    * the item's component is already showing. Message 7 is queued 50 ms later unless one is
    * already pending, so repeated requests collapse into one.
    */
   private void startMultiWindowGuideView(View view) {
      Context context = this.mContext;
      boolean locked;
      if (KeyguardUtils.isKeyguardLocked(context)) {
         locked = true;
      } else {
         KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService("keyguard");
         locked = false;
         if (keyguardManager != null) {
            locked = keyguardManager.isDeviceLocked();
         }
      }

      if (!locked) {
         if (view == null) {
            return;
         }

         Log.i("RallaTro.Panel", "startMultiWindowGuideView()");
         if (this.isMultiWindowGuideViewDisabled(((TaskItemView)view).getItem())) {
            return;
         }

         TaskPanelHandler handler = this.mHandler;
         if (!handler.hasMessages(7)) {
            handler.sendEmptyMessageDelayed(7, MULTI_WINDOW_TRIGGER_DELAY_MS);
         }
      }

   }

   // The guide is disabled while the item's component is already shown by a task on the default display
   private boolean isMultiWindowGuideViewDisabled(EdgeItem item) {
      Context context = this.mContext;
      ComponentName component = item.getComponentName(context);
      int userId = RallaTroUtils.getMyUserId();
      boolean notShowing;
      // Items without a component, and multi-instance components, never disable the guide. A task
      // is considered only when it has base and top activities, sits on display 0 and belongs to
      // this user; display id and user id are read reflectively, and a failed read gives -1
      // (skipped) or 0.
      if (component != null && !SdkHelper.isMultiInstanceComponent(context, component)) {
         List runningTasks = DeviceTypeUtils.getVisibleTasks();
         boolean showing = false;
         if (runningTasks != null) {
            taskLoop:
            for(ActivityManager.RunningTaskInfo info : (List<ActivityManager.RunningTaskInfo>)runningTasks) {
               boolean candidateTask = false;
               if (info != null && info.baseActivity != null && info.topActivity != null) {
                  int displayId;
                  try {
                     displayId = (Integer)info.getClass().getField("displayId").get(info);
                  } catch (Exception e) {
                     e.printStackTrace();
                     displayId = -1;
                  }

                  if (displayId == 0) {
                     int taskUserId;
                     try {
                        taskUserId = (Integer)info.getClass().getField("userId").get(info);
                     } catch (Exception e) {
                        e.printStackTrace();
                        taskUserId = 0;
                     }

                     candidateTask = taskUserId == userId;
                  }
               }

               if (!candidateTask) {
                  continue;
               }

               // The base activity and, when it differs, the top activity are each compared with
               // the item's component.
               ArrayList<ComponentName> activities = new ArrayList<>();
               if (info.baseActivity.equals(info.topActivity)) {
                  activities.add(info.baseActivity);
               } else {
                  activities.add(info.baseActivity);
                  activities.add(info.topActivity);
               }

               boolean sameComponent = false;
               for(ComponentName activity : activities) {
                  boolean matchedLauncherActivity = false;
                  // Inside the item's package, a launcher activity matches only when its class
                  // equals the item's class, and a different launcher class rules that activity
                  // out. Activities that are not launcher activities, and cases where the query
                  // fails, use the fallback below: for packages whose hash is in the string-array
                  // resource the class must match, for the rest the package must match.
                  if (TextUtils.equals(component.getPackageName(), activity.getPackageName())) {
                     String packageName = activity.getPackageName();
                     ArrayList<ResolveInfo> launcherActivities;
                     try {
                        launcherActivities = new ArrayList<>();
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.LAUNCHER");
                        if (packageName != null) {
                           intent.setPackage(packageName);
                        }

                        launcherActivities.addAll(context.getPackageManager().queryIntentActivities(intent, 786560));
                     } catch (Exception e) {
                        e.printStackTrace();
                        launcherActivities = null;
                     }

                     if (launcherActivities != null && !launcherActivities.isEmpty()) {
                        ResolveInfo launcherInfo = null;
                        for(ResolveInfo resolveInfo : launcherActivities) {
                           if (TextUtils.equals(resolveInfo.activityInfo.name, activity.getClassName())) {
                              launcherInfo = resolveInfo;
                              break;
                           }
                        }

                        if (launcherInfo != null) {
                           Log.i("RallaTro.TaskState", "isExistSameActivity() " + launcherInfo.activityInfo.name);
                           if (!activity.getClassName().equals(component.getClassName())) {
                              continue;
                           }

                           matchedLauncherActivity = true;
                        }
                     }
                  }

                  if (!matchedLauncherActivity) {
                     boolean matches = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(2130903040)))
                           .contains(HashUtils.sha256Hex(activity.getPackageName()))
                           ? activity.getClassName().equals(component.getClassName())
                           : activity.getPackageName().equals(component.getPackageName());
                     if (!matches) {
                        continue;
                     }
                  }

                  sameComponent = true;
                  break;
               }

               if (sameComponent) {
                  Log.i("RallaTro.TaskState", "isShowingComponent same component cn : " + component.toString() + ", task : " + info.toString());
                  showing = true;
                  break taskLoop;
               }
            }
         }

         notShowing = !showing;
      } else {
         notShowing = true;
      }

      // Returns true only when a matching visible task was found.
      return !notShowing;
   }

   /**
    * Once the finger moves more than 2 mm from the start point, long-long click is disabled and
    * the start point is cleared, so later calls do nothing. For example, at 400 px per inch, 2 mm
    * is about 31.5 px, and a move of (30, 20) gives hypot 36.1, which disables it.
    */
   private void checkIsEnableToChangeMultiWindowState(int x, int y) {
      if (this.mStartPoint != null) {
         double distance = Math.hypot((double)(this.mStartPoint.x - x), (double)(this.mStartPoint.y - y));
         Context context = this.mContext;
         if (distance > (double)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 2.0F, context.getResources().getDisplayMetrics())) {
            this.mDraggingView.setLongLongClickEnable(false);
            this.mStartPoint = null;
         }

      }
   }

   /**
    * Picks one of two background drawables by night mode; it is read only in initView, so a change
    * needs updatePanelLayout to take effect.
    */
   private int getPanelBgResource() {
      int background;
      if (this.mCurNightMode) {
         background = 2131231037;
      } else {
         background = 2131231036;
      }

      return background;
   }

}
