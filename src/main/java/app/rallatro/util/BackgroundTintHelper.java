package app.rallatro.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.WeakHashMap;

import styling.StyledAttributes;
import tint.DrawableTintManager;
import tint.TintModeParser;
import tint.TintState;
import ui.styleables.StyleableIds;
import viewsupport.AttributeDataSaver;
import viewsupport.ViewBackgroundCompat;
import viewsupport.ViewTagStore;

/**
 * A single class that plays two roles. The Context constructor fills the fields with Paint and
 * BlurMaskFilter objects, and the View constructor leaves them to hold TintState values. Only the
 * View-built form may call the tint methods, because those cast the fields to View and TintState.
 */
public final class BackgroundTintHelper {
    public static BackgroundTintHelper instance;
    public final Object view;
    public final Object tintManager;
    public Object backgroundTint;
    public Object internalTintInfo;
    public Object tintInfo;

    public BackgroundTintHelper(Context context) {
        this.view = new Paint();
        this.tintManager = new Paint();
        this.backgroundTint = new Paint();
        Paint backgroundTintPaint = (Paint) this.backgroundTint;
        float density = context.getResources().getDisplayMetrics().density;
        // The solid blur radius is fixed at 2 px, while the outer blur below uses the display
        // density. At density 3.0 that gives a 3 px outer blur.
        this.internalTintInfo = new BlurMaskFilter(2.0f, BlurMaskFilter.Blur.SOLID);
        this.tintInfo = new BlurMaskFilter(density, BlurMaskFilter.Blur.OUTER);
        ((Paint) this.view).setFilterBitmap(true);
        ((Paint) this.view).setAntiAlias(true);
        ((Paint) this.tintManager).setFilterBitmap(true);
        ((Paint) this.tintManager).setAntiAlias(true);
        // DST_OUT makes whatever this paint draws erase the destination rather than cover it.
        backgroundTintPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        backgroundTintPaint.setFilterBitmap(true);
        backgroundTintPaint.setAntiAlias(true);
    }

    public BackgroundTintHelper(View view) {
        this.view = view;
        this.tintManager = DrawableTintManager.getInstance();
    }

    /**
     * The order of precedence is: the internal tint combined with any framework tint, then the
     * support tint in tintInfo, then the internal tint alone. Only the first non-null choice is
     * applied.
     */
    public void applySupportBackgroundTint() {
        View view = (View) this.view;
        Drawable background = view.getBackground();
        if (background != null) {
            TintState backgroundTint = (TintState) this.backgroundTint;
            if (backgroundTint != null) {
                // internalTintInfo is a reused scratch object. It is reset below so that values
                // left from an earlier pass never leak into this one.
                if (this.internalTintInfo == null) {
                    this.internalTintInfo = new TintState();
                }
                TintState tintInfo = (TintState) this.internalTintInfo;
                tintInfo.tintList = null;
                tintInfo.hasTintList = false;
                tintInfo.tintMode = null;
                tintInfo.hasTintMode = false;
                View view2 = view;
                WeakHashMap weakHashMap = ViewTagStore.viewMap;
                ColorStateList tintList = ViewBackgroundCompat.getBackgroundTintList(view2);
                if (tintList != null) {
                    tintInfo.hasTintList = true;
                    tintInfo.tintList = tintList;
                }
                PorterDuff.Mode tintMode = ViewBackgroundCompat.getBackgroundTintMode(view2);
                if (tintMode != null) {
                    tintInfo.hasTintMode = true;
                    tintInfo.tintMode = tintMode;
                }
                // The scratch state is applied only when the view itself reports a tint list or
                // mode. Otherwise the code falls through to the support tint.
                if (tintInfo.hasTintList || tintInfo.hasTintMode) {
                    DrawableTintManager.tintDrawable(background, tintInfo, view.getDrawableState());
                    return;
                }
            }
            TintState tintInfo2 = (TintState) this.tintInfo;
            if (tintInfo2 != null) {
                DrawableTintManager.tintDrawable(background, tintInfo2, view.getDrawableState());
                return;
            }
            TintState tintInfo3 = (TintState) this.backgroundTint;
            if (tintInfo3 != null) {
                DrawableTintManager.tintDrawable(background, tintInfo3, view.getDrawableState());
            }
        }
    }

    public ColorStateList getSupportBackgroundTintList() {
        TintState backgroundTint = (TintState) this.tintInfo;
        return backgroundTint != null ? backgroundTint.tintList : null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        TintState backgroundTint = (TintState) this.tintInfo;
        return backgroundTint != null ? backgroundTint.tintMode : null;
    }

    /**
     * Attribute index 0 is a resource id, 1 is the tint list and 2 is the tint mode. Indexes 1 and
     * 2 are written to the view through ViewBackgroundCompat instead of to tintInfo.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        View view = (View) this.view;
        Context context = view.getContext();
        int[] definedAttrs = StyleableIds.attrIdsBadge;
        StyledAttributes wrapper = StyledAttributes.obtain(context, attrs, definedAttrs, defStyleAttr);
        TypedArray a = (TypedArray) wrapper.typedArray;
        View view2 = (View) this.view;
        Context context2 = view2.getContext();
        WeakHashMap weakHashMap = ViewTagStore.viewMap;
        // Saves the attribute data for the view before any values are read.
        AttributeDataSaver.saveAttributeData(view2, context2, definedAttrs, attrs, (TypedArray) wrapper.typedArray, defStyleAttr, 0);
        try {
            if (a.hasValue(0)) {
                a.getResourceId(0, -1);
                DrawableTintManager manager = (DrawableTintManager) this.tintManager;
                view.getContext();
                // Only acquires the manager's locks.
                synchronized (manager) {
                    synchronized (manager.lock) {
                    }
                }
            }
            if (a.hasValue(1)) {
                ViewBackgroundCompat.setBackgroundTintList(view, wrapper.getColorStateList(1));
            }
            if (a.hasValue(2)) {
                // The default of -1 is passed to TintModeParser together with a null fallback when
                // the value does not map to a mode.
                int tintModeInt = a.getInt(2, -1);
                ViewBackgroundCompat.setBackgroundTintMode(view, TintModeParser.parseTintMode(tintModeInt, null));
            }
        } finally {
            // Recycles the wrapper even when reading throws, so the TypedArray is always released.
            wrapper.recycle();
        }
    }

    public void applyDefaultTint() {
        // setInternalBackgroundTint already calls applySupportBackgroundTint, so the tint is
        // applied twice here.
        setInternalBackgroundTint(null);
        applySupportBackgroundTint();
    }

    public void setBackgroundResourceTint(int i) {
        DrawableTintManager manager = (DrawableTintManager) this.tintManager;
        if (manager != null) {
            View view = (View) this.view;
            Context context = view.getContext();
            synchronized (manager) {
                synchronized (manager.lock) {
                }
            }
        }
        setInternalBackgroundTint(null);
        applySupportBackgroundTint();
    }

    /**
     * A null list removes the internal tint entirely, so applySupportBackgroundTint skips that
     * branch.
     */
    public void setInternalBackgroundTint(ColorStateList colorStateList) {
        if (colorStateList != null) {
            if (this.backgroundTint == null) {
                this.backgroundTint = new TintState();
            }
            TintState backgroundTint = (TintState) this.backgroundTint;
            backgroundTint.tintList = colorStateList;
            backgroundTint.hasTintList = true;
        } else {
            this.backgroundTint = null;
        }
        applySupportBackgroundTint();
    }

    /**
     * Setting only the list still marks tintInfo as present. The support tint then takes
     * precedence over the internal-only fallback.
     */
    public void setSupportBackgroundTintList(ColorStateList colorStateList) {
        if (this.tintInfo == null) {
            this.tintInfo = new TintState();
        }
        TintState backgroundTint = (TintState) this.tintInfo;
        backgroundTint.tintList = colorStateList;
        backgroundTint.hasTintList = true;
        applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
        if (this.tintInfo == null) {
            this.tintInfo = new TintState();
        }
        TintState backgroundTint = (TintState) this.tintInfo;
        backgroundTint.tintMode = mode;
        backgroundTint.hasTintMode = true;
        applySupportBackgroundTint();
    }
}
