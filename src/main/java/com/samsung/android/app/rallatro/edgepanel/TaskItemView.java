/*
 * Renders one panel cell. bindItem fills the icon, label and extra icon from an EdgeItem, clear()
 * swaps them for a placeholder, and setDragMode shows a drag handle in place of the content. The
 * constructor picks a layout from tablet, fold and mode flags, then updateLayoutSizes scales each
 * child from the panel height and width. onTouchEvent records touch coordinates and posts two
 * delayed messages to longPressHandler on each press. longPressPending marks a press that can
 * still become a long press and is dropped on release, cancel or a move of more than 2 mm.
 */
package com.samsung.android.app.rallatro.edgepanel;

import animation.AnimatableItemView;

import app.task.items.EdgeItem;

import app.rallatro.util.RallaTroUtils;

import app.rallatro.samsung.FloatingFeatureUtils;
import app.rallatro.samsung.SemCompat;
import app.config.BuildFlags;
import app.lorrolio.support.DeviceTypeUtils;
import app.rallatro.backup.PanelMessageHandler;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.rallatro.R;

/**
 * Edge panel cell that shows one EdgeItem (icon, label, extra icon), or a placeholder when empty,
 * and switches to a drag handle in drag mode.
 */
public final class TaskItemView extends  AnimatableItemView {
    public ItemLongClickListener itemLongClickListener;
    /**
     * Holds -1 until the constructor stores mode; the constructor uses 1 to choose an alternate
     * layout and updateLayoutSizes treats 2 as the wide layout.
     */
    public int layoutMode;
    /**
     * Bound to the main looper; onTouchEvent posts what 0 and 1 to it on every ACTION_DOWN.
     */
    public final PanelMessageHandler longPressHandler;
    /**
     * Integer touch-down position, null outside a press; ACTION_MOVE measures drift from it.
     */
    public  Point downPoint;

    public EdgeItem item;
    public final Configuration configuration;
    public final ImageView iconView;
    public final TextView labelView;
    public boolean longClickEnabled;
    /**
     * True from ACTION_DOWN until release, cancel or a move of more than 2 mm.
     */
    public boolean longPressPending;
    public final ViewGroup rootLayout;
    public final ImageView extraIconView;
    public final ImageView dragHandleView;
    public boolean dragMode;
    /**
     * Passed through applyDragHighlight when drag mode starts, and reset to false when bindItem
     * receives null.
     */
    public boolean dragReady;
    public final View placeholderView;
    public float touchX,touchY;
    /**
     * Whether the extra icon was visible when drag mode began, so leaving drag mode can restore
     * it.
     */
    public boolean iconWasVisible;

    // Extra item height fractions, indexed by position
    public static final int[] SIZE_FRACTIONS = {
            2131296263,
            2131296264,
            2131296265,
            2131296266,
            2131296267,
            2131296268,
            2131296269
    };

    public TaskItemView(Context context, int mode, int position) {
        // Inflation below goes through getContext(), which returns this themed wrapper, so the
        // theme reaches the whole inflated layout.
        super(new ContextThemeWrapper(context, 2131689780));
        this.longPressPending = false;
        this.longClickEnabled = false;
        this.touchX = 0.0f;
        this.touchY = 0.0f;
        this.dragMode = false;
        this.dragReady = false;
        this.iconWasVisible = false;
        this.layoutMode = -1;
        this.longPressHandler = new PanelMessageHandler(this, Looper.getMainLooper(), 2);
        this.layoutMode = mode;

        // Tablets choose by mode 1 versus any other mode; a fold-type device uses one layout
        // whatever the mode; other phones again choose by mode 1. Every layout must supply the ids
        // looked up below.
        LayoutInflater.from(getContext()).inflate(BuildFlags.isTablet ? (mode == 1 ? 2131558466 : 2131558465) : (FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD") ? 2131558472 : (mode == 1 ? 2131558468 : 2131558467)), this);
        this.rootLayout = (ViewGroup) findViewById(R.id.edge_panel_item);
        this.iconView = (ImageView) findViewById(R.id.touch_event_receiver);
        this.placeholderView = findViewById(R.id.placeholder);
        this.labelView = (TextView) findViewById(R.id.item_label);
        this.extraIconView = (ImageView) findViewById(R.id.extra_icon);
        this.dragHandleView = (ImageView) findViewById(R.id.drag_handle);
        this.configuration = getResources().getConfiguration();

        if (!DeviceTypeUtils.isTabletOrFoldable(getContext())) {
            // Phones only: one line when the font scale reaches the threshold in landscape, two
            // otherwise. The threshold is 1.0 when the panel_mode setting is 1 and 1.1 otherwise,
            // so fontScale 1.05 in landscape gives two lines with panel_mode 0 but one with
            // panel_mode 1.
            this.labelView.setMaxLines(this.configuration.fontScale >= (Settings.System.getInt(getContext().getContentResolver(), "panel_mode", 0) == 1 ? 1.0f : 1.1f) && this.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 2);
        }

        setHapticFeedbackEnabled(false);
        setAccessibilityDelegate(new SelectedStateDelegate(0));
        this.placeholderView.setAccessibilityDelegate(new SelectedStateDelegate(1));
        SemCompat.setHoverPopupTypeDefault(this);

        // The flag passed on is true only on a non-tablet, non-fold device whose display reports
        // fit-to-active-display; it is forwarded to the RallaTroUtils panel size lookups.
        if (BuildFlags.isTablet || FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD") || !SemCompat.isFitToActiveDisplay((DisplayManager) getContext().getSystemService("display"))) {
            updateLayoutSizes(position, false);
        } else {
            updateLayoutSizes(position, true);
        }
    }

    /**
     * The title serves both as the spoken content description and as the visible label.
     */
    private void setItemProperties(EdgeItem item) {
        String title = item.getTitle();
        this.setContentDescription(title);
        this.labelView.setText(title);
    }

    public final boolean isEmpty() {
        return this.item == null;
    }

    /**
     * bindItem(null) drops the item and resets dragReady without touching any view, so the resets
     * here are what actually show the placeholder.
     */
    public final void clear() {
        this.bindItem(null);
        this.iconView.setImageDrawable(null);
        this.iconView.setVisibility(View.GONE);
        this.placeholderView.setVisibility(View.VISIBLE);
        this.extraIconView.setVisibility(View.GONE);
        this.iconWasVisible = false;
    }

    /**
     * Returns false when an item was bound and true when null was given. A null item only clears
     * the reference and dragReady; callers wanting the empty look use clear().
     */
    public final boolean bindItem(EdgeItem item) {
        this.item = item;
        if (item != null) {
            int itemType = item.itemType;
            if (this.iconView != null) {
                this.iconView.setVisibility(View.VISIBLE);
                // Clearing the previous image first means a null drawable or an unhandled type
                // leaves the icon blank rather than showing the previous item's icon.
                this.iconView.setImageDrawable(null);
                Drawable drawable = item.getIcon();

                // Types 1, 2 and 4 show the drawable as is, 3 may route it through the icon tray,
                // and 5 also calls applyGrayscale on the item. Any other type leaves the cleared
                // icon visible.
                switch (itemType) {
                    case 1:
                    case 2:
                        if (drawable != null) {
                            this.iconView.setImageDrawable(drawable);
                        }
                        break;
                    case 3:
                        if (drawable != null) {
                            String packageName = item.getKey();
                            // These three keys keep their raw icon; telecom gets the raw icon only
                            // while the icon theme is off.
                            if ("com.samsung.knox.rcp.components".equals(packageName) || "com.sec.android.app.camera".equals(packageName) || ("com.android.server.telecom".equals(packageName) && !RallaTroUtils.iconThemeEnabled)) {
                                this.iconView.setImageDrawable(drawable);
                            } else {
                                // If the tray conversion returns null, the icon stays blank even
                                // though a raw drawable existed.
                                Drawable iconTrayDrawable = SemCompat.getDrawableForIconTray(this.getContext().getPackageManager(), drawable);
                                if (iconTrayDrawable != null) {
                                    this.iconView.setImageDrawable(iconTrayDrawable);
                                }
                            }
                        }
                        break;
                    case 4:
                        if (drawable != null) {
                            this.iconView.setImageDrawable(drawable);
                        }
                        break;
                    case 5:
                        if (drawable != null) {
                            this.iconView.setImageDrawable(drawable);
                            item.applyGrayscale();
                        }
                        break;
                }
            }
            if (this.placeholderView != null) {
                this.placeholderView.setVisibility(View.GONE);
            }
            if (this.extraIconView != null) {
                this.extraIconView.setVisibility(View.VISIBLE);
                Drawable fallback = item.getFallbackIcon();
                if (fallback == null) {
                    fallback = item.getFallbackIcon();
                }
                // The fallback is set even when null, which empties the extra icon while leaving
                // it visible.
                this.extraIconView.setImageDrawable(fallback);
            }
            this.setItemProperties(item);
            return false;
        }
        this.dragReady = false;
        return true;
    }

    /**
     * Sizes each child from the panel height: for a 1000 px height the icon is 78 px (73 px when
     * layoutMode is 2), the extra icon 32 px (42 percent, truncated), and the drag handle and
     * placeholder match the icon. getFraction with a base multiplies the resource fraction by that
     * base.
     */
    public final void updateLayoutSizes(int position, boolean mode) {
        int drawableSize;
        View placeholderView = this.placeholderView;
        View dragHandleView = this.dragHandleView;
        ImageView extraIconView = this.extraIconView;
        View rootLayout = this.rootLayout;
        Resources resources = getContext().getResources();
        // A size of zero or less from RallaTroUtils falls back to the dimension resource; width
        // then follows from the height.
        int screenHeight = RallaTroUtils.getEdgePanelHeight(getContext(),mode) > 0  ? RallaTroUtils.getEdgePanelHeight(getContext(),mode) : getResources().getDimensionPixelSize(2131165222);;
        // The fallback width is a fraction of the height, which may itself be the fallback, so the
        // height has to be resolved first.
        int screenWidth = RallaTroUtils.getEdgePanelWidth(getContext(),mode) > 0  ? RallaTroUtils.getEdgePanelWidth(getContext(),mode) :  (int) getContext().getResources().getFraction(2131296277, (int) screenHeight, 1);

        int itemHeight = (int) resources.getFraction(2131296262, (int) screenHeight, 1);
        int iconSize = (int) (screenHeight * 0.078f);
        FrameLayout.LayoutParams itemLayoutParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        itemLayoutParams.height = itemHeight;

        if (this.layoutMode == 2) {
            // Mode 2 also derives the item width from the panel width and uses a smaller icon
            // ratio.
            itemLayoutParams.width = (int) resources.getFraction(2131296260, (int) screenWidth, 1);
            iconSize = (int) (screenHeight * 0.07316f);
        }

        // The params cast assumes the parent is a LinearLayout in the fold layout and a
        // FrameLayout otherwise; a mismatch throws ClassCastException.
        View touchEventReceiver = (FrameLayout) findViewById(2131361919);
        LinearLayout.LayoutParams iconParams;
        FrameLayout.LayoutParams iconParamsLayout;
        if (FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD")) {
            iconParams = (LinearLayout.LayoutParams) touchEventReceiver.getLayoutParams();
            iconParams.width = iconSize;
            iconParams.height = iconSize;
            iconParams.topMargin = 0;
            iconParams.bottomMargin = 0;
            touchEventReceiver.setLayoutParams(iconParams);
        } else {
            iconParamsLayout = (FrameLayout.LayoutParams) touchEventReceiver.getLayoutParams();
            iconParamsLayout.width = iconSize;
            iconParamsLayout.height = iconSize;
            iconParamsLayout.topMargin = 0;
            iconParamsLayout.bottomMargin = 0;
            touchEventReceiver.setLayoutParams(iconParamsLayout);
        }

        extraIconView.getLayoutParams().width = drawableSize = (int) ((double) iconSize * 0.42);
        extraIconView.getLayoutParams().height = drawableSize;
        dragHandleView.getLayoutParams().height = iconSize;
        dragHandleView.getLayoutParams().width = iconSize;
        placeholderView.getLayoutParams().width = iconSize;
        placeholderView.getLayoutParams().height = iconSize;

        // Positions 1 to 6 add their extra fraction of the height; position 0 and any value
        // outside that range keep the base height, which also keeps the array index in bounds.
        if (position > 0 && position <= 6) {
            itemHeight += (int) resources.getFraction(SIZE_FRACTIONS[position], (int) screenHeight, 1);
        }

        // Overwrites the height set earlier with the extra included; setLayoutParams then applies
        // every change to the root.
        itemLayoutParams.height = itemHeight;
        rootLayout.setLayoutParams(itemLayoutParams);
        TextView textView = this.labelView;
        float labelSize = getContext().getResources().getFraction(2131296279, (int) screenWidth, 1);
        float fontScale = getContext().getResources().getConfiguration().fontScale;
        // The font scale is capped at 1.3, so a 40 px base with fontScale 1.5 gives a 52 px label,
        // not 60.
        float scaleFactor = fontScale > 1.3f ? 1.3f : fontScale;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize * scaleFactor);
    }

    public EdgeItem getItem() {
        return this.item;
    }

    public float getTouchX() {
        return this.touchX;
    }

    public float getTouchY() {
        return this.touchY;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // The superclass handles the event first and its result is returned unchanged; the cases
        // below only record state.
        boolean result = super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchX = ev.getX();
                this.touchY = ev.getY();
                this.downPoint = new Point((int) ev.getX(), (int) ev.getY());
                this.longPressPending = true;
                // Removing before posting leaves at most one of each message queued after a
                // repeated down. With a 400 ms long-press timeout, message 0 fires after 300 ms
                // and message 1 after 1100 ms.
                this.longPressHandler.removeMessages(0);
                this.longPressHandler.sendEmptyMessageDelayed(0, (long) (ViewConfiguration.getLongPressTimeout() * 0.75f));
                this.longPressHandler.removeMessages(1);
                Handler handler = this.longPressHandler;
                handler.sendEmptyMessageDelayed(1, (long) (((float) ViewConfiguration.getLongPressTimeout()) * 2.75f));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // In drag mode the alpha is left unchanged on release.
                if (!this.dragMode) {
                    this.setAlpha(1.0f);
                }
                this.touchX = ev.getX();
                this.touchY = ev.getY();
                this.longPressPending = false;
                this.downPoint = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // downPoint is null until a down arrives, so a move without a recorded down skips
                // the drift check.
                if (this.downPoint != null) {
                    double distance = Math.hypot((double) (this.downPoint.x - (int) ev.getX()), (double) (this.downPoint.y - (int) ev.getY()));
                    // Coordinates are truncated to ints. Drift beyond 2 mm, converted to pixels
                    // for this display, ends the pending long press but leaves the posted messages
                    // in place.
                    if (distance > TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 2.0f, this.getContext().getResources().getDisplayMetrics())) {
                        this.longPressPending = false;
                    }
                }
                this.touchX = ev.getX();
                this.touchY = ev.getY();
                break;
        }
        return result;
    }
    /**
     * Entering drag mode records the extra icon's visibility before hiding it, then shows the
     * handle in place of icon and label; the label becomes INVISIBLE and keeps its space, so the
     * cell does not resize. Leaving restores icon and label, shows the extra icon again only if it
     * had been visible, and resets the flag.
     */
    public void setDragMode(boolean mode) {
        this.dragMode = mode;
        if (this.dragMode) {
            this.dragReady = applyDragHighlight(this.dragHandleView, this.dragReady);
            this.iconView.setVisibility(View.GONE);
            this.dragHandleView.setVisibility(View.VISIBLE);
            this.iconWasVisible = this.extraIconView.getVisibility() == View.VISIBLE;
            this.extraIconView.setVisibility(View.GONE);
            this.labelView.setVisibility(View.INVISIBLE);
        } else {
            this.dragHandleView.setVisibility(View.GONE);
            this.iconView.setVisibility(View.VISIBLE);
            this.labelView.setVisibility(View.VISIBLE);
            if (this.iconWasVisible) {
                this.extraIconView.setVisibility(View.VISIBLE);
            }
            this.iconWasVisible = false;
        }
    }

    public void setLabelText(String text) {
        if (this.labelView != null)
            this.labelView.setText(text);
    }

    public void setLongLongClickEnable(boolean enable) {
        this.longClickEnabled = enable;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }
}
