/*
 * A tile in the edge-panel settings grid that shows an item's icon, a small secondary icon, a
 * badge and a label, or an add placeholder when it holds no item. Construction inflates a layout
 * chosen by tablet mode and layoutType. computeSizes then derives the panel, row and icon sizes
 * from the panel height and hands a DispatchRunnable for this view to a LooperExecutor on the main
 * looper. updateItemLayout applies those sizes to the child views. bind fills the tile from an
 * EdgeItem and reset returns it to the placeholder, while setDragStatus hides the content behind a
 * highlight during a drag and restores it afterwards.
 */
package com.samsung.android.app.rallatro.settings;

import launcher.StyleAttrs;

import app.config.BuildFlags;

import app.task.items.EdgeItem;

import app.settings.ui.DispatchRunnable;

import animation.AnimatableItemView;

import app.rallatro.util.LooperExecutor;
import app.rallatro.util.RallaTroUtils;

import app.rallatro.samsung.FloatingFeatureUtils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.app.rallatro.R;

public class EdgeSettingItemView extends AnimatableItemView {
    /**
     * Last touch position in view coordinates, written by onTouchEvent on down, move, up and
     * cancel.
     */
    public float touchY;
    public float touchX;
    /**
     * When true, setDragStatus records only the dragging flag and changes no visibility.
     */
    public boolean available;
    public boolean dragging;
    /**
     * Height of the item layout, a fraction of panelHeight set in computeSizes.
     */
    public int rowHeight;
    public View badgeView;
    public boolean highlighted;
    public RelativeLayout itemLayout;
    public TextView labelView;
    public ImageView iconView;
    public ImageView smallIconView;
    public View dragHighlight;
    public Configuration configuration;
    /**
     * Whether the small icon was visible when the drag started, so that ending the drag can show
     * it again.
     */
    public boolean smallIconShown;
    /**
     * Badge visibility saved when a drag starts and restored when it ends.
     */
    public int badgeVisibility;
    public ViewGroup frameContainer;
    /**
     * Layout selector: 1 inflates the landscape layout, 2 changes icon size and width for compact
     * items, and -1 is left by the attribute-set constructor.
     */
    public int layoutType;
    public int panelWidth;
    public int panelHeight;
    public boolean selected;
    public EdgeItem item;
    public int iconSize;
    public final Context context;
    /**
     * True only for items built with the layoutType constructor; these resize on every
     * updateItemLayout call and reposition their badge in onLayout.
     */
    public boolean compact;
    /**
     * Panel height used at the last non-compact resize; it stays null until the first one.
     */
    public Integer lastPanelHeight;
    public final boolean tabletMode;


    /**
     * Constructor used for inflation from XML: the item is not compact and layoutType stays -1, so
     * a portrait layout is inflated.
     */
    public EdgeSettingItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.currentIndex = -1;
        this.nextIndex = -1;
        this.touchX = 0.0f;
        this.touchY = 0.0f;
        this.highlighted = false;
        this.smallIconShown = false;
        this.layoutType = -1;
        this.compact = false;
        this.tabletMode = BuildFlags.isTablet;
        this.context = context;
        initViews();
        // Reads the first styled attribute as the label colour, falling back to
        // item_label_text_color; the finally block recycles the array even if getColor throws.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleAttrs.attrs, 0, 0);
        int colorAttr;
        try {
            colorAttr = typedArray.getColor(0, context.getColor(R.color.item_label_text_color));
        } finally {
            typedArray.recycle();
        }
        // A resolved colour of -1, the int for opaque white, leaves the inflated label colour in
        // place.
        if (colorAttr != -1 && this.labelView != null) {
            this.labelView.setTextColor(colorAttr);
        }
    }

    /**
     * Builds a compact item; layoutType and compact must be set before initViews, which reads them
     * to pick the layout and the sizes.
     */
    public EdgeSettingItemView(Context context, int layoutType) {
        super(context);
        this.touchX = 0.0f;
        this.touchY = 0.0f;
        this.highlighted = false;
        this.smallIconShown = false;
        this.layoutType = -1;
        this.compact = false;
        this.tabletMode = BuildFlags.isTablet;
        this.context = context;
        this.layoutType = layoutType;
        this.compact = true;
        initViews();
    }

    // Applies the sizes computed in computeSizes() to the item's child views.
    public static void updateItemLayout(EdgeSettingItemView view) {
        // Compact items resize on every call; the others only when panelHeight has changed since
        // the last pass, as tracked by lastPanelHeight.
        boolean compact = view.compact;
        boolean tabletMode = view.tabletMode;
        if (compact) {
            View frame = view.findViewById(R.id.frame_container);
            LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) frame.getLayoutParams();
            frameParams.height = frameParams.width = view.iconSize;
            frame.setLayoutParams(frameParams);
            // Tablets size the small icon from iconSize and phones from a dimension resource;
            // setSmallIconViewSize takes 42% of either.
            if (tabletMode) {
                view.setSmallIconViewSize(view.iconSize);
            } else {
                view.setSmallIconViewSize(view.getResources().getDimension(2131165227));
            }
            view.iconView.getLayoutParams().width = view.iconSize;
            view.iconView.getLayoutParams().height = view.iconSize;
            // The badge and text are resized after iconSize has been applied, since resizeBadge
            // derives from it.
            view.resizeBadge();
            view.updateTextSize();
        } else {
            Integer lastPanelHeight = view.lastPanelHeight;
            // A null lastPanelHeight means no layout pass yet, so the first call always applies sizes.
            if (lastPanelHeight == null || lastPanelHeight.intValue() != view.panelHeight) {
                view.lastPanelHeight = view.panelHeight;
                ViewGroup.LayoutParams layoutParams = view.itemLayout.getLayoutParams();
                layoutParams.height = view.rowHeight;
                // On phones that are not fold-type devices the row width is also set to a fraction
                // of panelWidth.
                if (!BuildFlags.isTablet && !FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD")) {
                    layoutParams.width = (int) view.getContext().getResources().getFraction(R.fraction.edge_setting_item_layout_width, view.panelWidth, 1);
                }
                View frame = view.findViewById(R.id.frame_container);
                LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) frame.getLayoutParams();
                frameParams.height = frameParams.width = view.iconSize;
                frame.setLayoutParams(frameParams);
                if (tabletMode) {
                    view.setSmallIconViewSize(view.iconSize);
                } else {
                    view.setSmallIconViewSize(view.getResources().getDimension(2131165227));
                }
                view.resizeBadge();
                view.itemLayout.setLayoutParams(layoutParams);
                view.updateTextSize();
            }
        }
    }

    /**
     * Called from both constructors; the child views must be found before computeSizes, which sets
     * params on itemLayout for compact items.
     */
    public final void initViews() {
        LayoutInflater from = LayoutInflater.from(getContext());
        if (this.tabletMode) {
            if (this.layoutType == 1) {
                from.inflate(R.layout.item_view_layout_tablet_landscape, this);
            } else {
                from.inflate(R.layout.item_view_layout_tablet, this);
            }
        } else if (this.layoutType == 1) {
            from.inflate(R.layout.item_view_layout_landscape, this);
        } else {
            from.inflate(R.layout.item_view_layout, this);
        }
        this.itemLayout = findViewById(R.id.layout_item);
        this.labelView = findViewById(R.id.textview_item_label);
        this.iconView = findViewById(R.id.imageView_item_icon);
        this.badgeView = findViewById(R.id.view_badge);
        this.smallIconView = findViewById(R.id.small_image);
        this.dragHighlight = findViewById(R.id.drag_highlight);
        this.frameContainer = findViewById(R.id.frame_container);
        this.configuration = getResources().getConfiguration();
        float fontScale = configuration.fontScale;
        Context context= this.context;
        // When the panel_mode system setting is 1 the threshold drops to 1.0. For example, a
        // fontScale of 1.05 on a tablet in landscape then gives a one-line label, while the
        // default threshold of 1.1 would give two lines.
        float fontScaleThreshold = Settings.System.getInt(context.getContentResolver(), "panel_mode", 0) == 1 ? 1f : 1.1f;
        if (this.tabletMode) {
            if (fontScale < fontScaleThreshold || configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                this.labelView.setMaxLines(2);
            } else {
                this.labelView.setMaxLines(1);
            }
        }
        setHapticFeedbackEnabled(false);
        this.dragging = false;
        this.selected = false;
        this.available = false;
        this.highlighted = false;
        computeSizes();
        // On a fold-type device showing on its external display, the icon view takes iconSize at
        // once.
        if (FloatingFeatureUtils.getFeatureBoolean("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD") && BuildFlags.isExternalDisplay(context)) {
            this.iconView.getLayoutParams().width = this.iconSize;
            this.iconView.getLayoutParams().height = this.iconSize;
        }
        // Until bind is called the tile shows the tinted add placeholder with a hidden badge and
        // no label.
        this.iconView.setImageResource(R.drawable.add_app_icon);
        this.iconView.setColorFilter(context.getResources().getColor(R.color.item_drag_highlight_add_button_tint_color), PorterDuff.Mode.MULTIPLY);
        this.badgeView.setVisibility(View.INVISIBLE);
        this.labelView.setText(null);
        this.highlighted = false;
    }

    /**
     * The label size is a fraction of panelWidth scaled by fontScale, capped at 1.1 on phones and 1.3
     * on tablets. For example, a fontScale of 1.5 on a phone uses 1.1.
     */
    public final void updateTextSize() {
        if (!this.tabletMode) {
            this.labelView.setTextSize(0, getContext().getResources().getFraction(R.fraction.item_label_text_size, this.panelWidth, 1) * (this.context.getResources().getConfiguration().fontScale > 1.1f ? 1.1f : this.context.getResources().getConfiguration().fontScale));
        } else {
            this.labelView.setTextSize(0, getContext().getResources().getFraction(R.fraction.item_label_text_size, this.panelWidth, 1) * (this.context.getResources().getConfiguration().fontScale > 1.3f ? 1.3f : this.context.getResources().getConfiguration().fontScale));
        }
    }

    /**
     * Compact items move the badge to overlap a top corner of the icon by a quarter of the badge's
     * width, clamped to the view. For example, with view width 200, icon 100 and badge 40, the
     * badge is placed at x 40 left to right and at x 120 right to left.
     */
    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = this.getWidth();
        // Left edge of the icon when the icon is centred horizontally.
        int badgeX = (width - this.iconView.getWidth()) / 2;
        if (this.compact) {
            int badgeWidth = this.badgeView.getWidth();
            int badgeHeight = this.badgeView.getHeight();
            int badgeY = (int) this.badgeView.getY();
            int layoutDirection = this.context.getResources().getConfiguration().getLayoutDirection();
            if (layoutDirection == LAYOUT_DIRECTION_RTL) {
                badgeX = (int) ((float) (badgeX + this.iconView.getWidth()) - (float) badgeWidth * 0.75f);
                if (badgeX + badgeWidth > width) {
                    badgeX = width - badgeWidth;
                }
            } else {
                badgeX = (int) ((float) badgeX - (float) badgeWidth * 0.25f);
                if (badgeX < 0) {
                    badgeX = 0;
                }
            }
            this.badgeView.layout(badgeX, badgeY, badgeWidth + badgeX, badgeY + badgeHeight);
        }
    }

    public final boolean isEmpty() {
        return item == null;
    }

    /**
     * Returns true when cleared with null and false after filling from an item; Glide loads both
     * icons without disk caching.
     */
    public final boolean bind(EdgeItem edgeItem) {
        item = edgeItem;
        // A null item makes isEmpty true, so onTouchEvent then consumes every event.
        if (edgeItem == null) {
            highlighted = false;
            return true;
        }
        iconView.setVisibility(View.VISIBLE);
        iconView.setAlpha(1.0f);
        iconView.clearColorFilter();
        Drawable icon = edgeItem.getIcon();
        Glide.with(this).load(icon).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(iconView);
        smallIconView.setVisibility(View.VISIBLE);
        Drawable fallbackIcon = edgeItem.getFallbackIcon();
        Glide.with(this).load(fallbackIcon).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)).into(smallIconView);
        TextView labelView = this.labelView;
        if (labelView != null) {
            labelView.setText(edgeItem.getTitle());
        }
        badgeView.setVisibility(View.VISIBLE);
        // Items of type 5 are drawn in greyscale. Glide shows a copy of the icon, so the
        // filter goes on the ImageView.
        if (edgeItem.itemType == 5) {
            edgeItem.applyGrayscale();
            if (icon != null) {
                iconView.setColorFilter(icon.getColorFilter());
            }
        }
        return false;
    }

    /**
     * Derives all sizes from the panel height. panelWidth is the panel width, or a fraction of the
     * height when that width is not positive.
     */
    public final void computeSizes() {
        this.panelHeight = RallaTroUtils.getEdgePanelHeight(this.context, this.tabletMode);
        this.panelWidth = RallaTroUtils.getEdgePanelWidth(this.getContext(), false) > 0 ? RallaTroUtils.getEdgePanelWidth(this.getContext(), false) : (int) this.getContext().getResources().getFraction(R.fraction.edge_width, this.panelHeight, 1);
        this.rowHeight = (int) this.getContext().getResources().getFraction(R.fraction.item_edge_height, this.panelHeight, 1);
        // The default icon is 7.8% of the panel height, so 1000 px gives 78; compact type 2 items
        // and non-tablet non-compact items replace this value below.
        this.iconSize = (int) (0.078f * (float) this.panelHeight);
        if (this.compact) {
            ViewGroup.LayoutParams layoutParams = this.itemLayout.getLayoutParams();
            layoutParams.height = this.rowHeight;
            this.itemLayout.setLayoutParams(layoutParams);
            // Layout type 2 uses 7.316% of the height and a width derived from panelWidth. The width
            // is set on params that setLayoutParams has already received, so it takes effect on
            // the next layout.
            if (this.layoutType == 2) {
                iconSize = (int) ((float) panelHeight * 0.07316f);
                layoutParams.width = (int) getContext().getResources().getFraction(R.fraction.edge_setting_item_layout_width, panelWidth, 1);
            }
        } else if (!this.tabletMode) {
            // Non-compact phone items size the icon from panelWidth instead of the height.
            iconSize = (int) getResources().getFraction(R.fraction.item_icon_size, panelWidth, 1);
        }
        new LooperExecutor(Looper.getMainLooper()).execute(new DispatchRunnable(0, this));
    }

    public EdgeItem getItem() {
        return item;
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    /**
     * Cancels any pending Glide load on the icon before restoring the placeholder, so that a late
     * load does not replace it. Unlike initViews, it sets the badge and small icon to GONE;
     * bind(null) then drops the item.
     */
    public final void reset() {
        Log.i("RallaTro.EdgeSettingItemView", "reset");
        this.labelView.setText(null);
        Glide.with(this).clear(this.iconView);
        this.iconView.setImageResource(R.drawable.add_app_icon);
        this.iconView.setColorFilter(this.context.getResources().getColor(R.color.item_drag_highlight_add_button_tint_color), PorterDuff.Mode.MULTIPLY);
        this.smallIconView.setVisibility(View.GONE);
        this.badgeView.setVisibility(View.GONE);
        this.bind(null);
        this.highlighted = false;
    }

    /**
     * The badge icon side is 34% of iconSize, so 78 gives 26.
     */
    public final void resizeBadge() {
        ImageView badgeView = this.findViewById(R.id.badge_icon);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)badgeView.getLayoutParams();
        layoutParams.width = (int)(this.iconSize * 0.34);
        layoutParams.height = (int)(this.iconSize * 0.34);
        badgeView.setLayoutParams(layoutParams);
    }

    /**
     * Sets both sides to 42% of size, so 78 gives 32. The existing params are changed in place
     * without a call to setLayoutParams.
     */
    private void setSmallIconViewSize(final float size) {
        final ViewGroup.LayoutParams layoutParams = this.smallIconView.getLayoutParams();
        layoutParams.width = (layoutParams.height = (int)(0.42 * size));
    }

    /**
     * Ending a drag restores the badge to the visibility saved at drag start. Without an earlier
     * true call, that saved value is the int default 0, which is View.VISIBLE.
     */
    public void setDragStatus(final boolean dragging) {
        this.dragging = dragging;
        if (this.available) {
            return;
        }
        if (this.dragging) {
            this.highlighted = this.applyDragHighlight(this.dragHighlight, this.highlighted);
            this.iconView.setVisibility(View.INVISIBLE);
            this.dragHighlight.setVisibility(View.VISIBLE);
            this.badgeVisibility = this.badgeView.getVisibility();
            this.badgeView.setVisibility(View.INVISIBLE);
            this.labelView.setVisibility(View.INVISIBLE);
            this.smallIconShown = (this.smallIconView.getVisibility() == View.VISIBLE);
            this.smallIconView.setVisibility(View.INVISIBLE);
            return;
        }
        this.iconView.setVisibility(View.VISIBLE);
        this.labelView.setVisibility(View.VISIBLE);
        this.badgeView.setVisibility(this.badgeVisibility);
        this.dragHighlight.setVisibility(View.GONE);
        if (this.smallIconShown) {
            // Looks up small_image again before showing it.
            this.smallIconView = this.findViewById(R.id.small_image);
            this.smallIconView.setVisibility(View.VISIBLE);
        }
        this.smallIconShown = false;
    }

    /**
     * An empty item consumes every event without passing it to the superclass; other items let
     * AnimatableItemView handle the event first and then record the position.
     */
    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        if (isEmpty()) {
            return true;
        }
        final boolean handled = super.onTouchEvent(motionEvent);
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                this.touchX = motionEvent.getX();
                this.touchY = motionEvent.getY();
                return handled;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                this.touchX = motionEvent.getX();
                this.touchY = motionEvent.getY();
                // On up or cancel, an item that is neither dragging nor selected returns to full
                // opacity.
                if (!this.dragging && !this.selected) {
                    this.setAlpha(1.0f);
                    return handled;
                }
                return handled;
            }
            default: {
                return handled;
            }
        }
    }

    /**
     * Stores the flag only and does not call super, so the view's own selected state is left
     * unchanged.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}
