/*
 * Holds background-tint state for a view in three loosely typed fields, layered over the AppCompat
 * tint types. loadFromAttributes reads the styled attributes and pushes the tint list and mode
 * onto the view through ViewCompat. The setters store a user tint in tintInfo or an internal tint
 * list in backgroundTint, and each then calls applySupportBackgroundTint. That method rebuilds
 * internalTintInfo from the view's current ViewCompat tint list and mode, and returns early once
 * either is present. The fields must hold TintInfo values or null before any tint method runs.
 */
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

import androidx.appcompat.R;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintInfo;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.ViewCompat;

/**
 * A single class that plays two roles. The Context constructor fills the fields with Paint and
 * BlurMaskFilter objects, and the View constructor leaves them to hold TintInfo values. Only the
 * View-built form may call the tint methods, because those cast the fields to View and TintInfo.
 */
public final class BackgroundTintHelper {
    public static BackgroundTintHelper instance;
    /**
     * Holds the target View in the View-built form, and an anti-aliased, bitmap-filtering Paint in
     * the Context-built form.
     */
    public final Object view;
    /**
     * Holds the shared AppCompatDrawableManager in the View-built form, and a second Paint in the
     * Context-built form.
     */
    public final Object tintManager;
    /**
     * Holds the internal tint written by setInternalBackgroundTint, as a TintInfo or null, in the
     * View-built form. In the Context-built form it holds a Paint set to the DST_OUT transfer
     * mode.
     */
    public Object backgroundTint;
    /**
     * Holds the scratch TintInfo that applySupportBackgroundTint creates lazily and reuses. In the
     * Context-built form it holds a SOLID blur with a fixed 2 px radius.
     */
    public Object internalTintInfo;
    /**
     * Holds the user tint written by setSupportBackgroundTintList and
     * setSupportBackgroundTintMode. In the Context-built form it holds an OUTER blur whose radius
     * equals the display density, for example 3.0 px on a density-3 screen.
     */
    public Object tintInfo;

    /**
     * backgroundTintPaint is an alias of the third Paint, so that Paint can be configured below
     * without recasting the field each time.
     */
    public BackgroundTintHelper(Context context) {
        this.view = new Paint();
        this.tintManager = new Paint();
        this.backgroundTint = new Paint();
        Paint backgroundTintPaint = (Paint) this.backgroundTint;
        float density = context.getResources().getDisplayMetrics().density;
        this.internalTintInfo = new BlurMaskFilter(2.0f, BlurMaskFilter.Blur.SOLID);
        this.tintInfo = new BlurMaskFilter(density, BlurMaskFilter.Blur.OUTER);
        ((Paint) this.view).setFilterBitmap(true);
        ((Paint) this.view).setAntiAlias(true);
        ((Paint) this.tintManager).setFilterBitmap(true);
        ((Paint) this.tintManager).setAntiAlias(true);
        // DST_OUT makes this paint erase destination pixels where it draws rather than paint over
        // them.
        backgroundTintPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        backgroundTintPaint.setFilterBitmap(true);
        backgroundTintPaint.setAntiAlias(true);
    }

    /**
     * The three tint fields stay null until a setter or applySupportBackgroundTint creates their
     * TintInfo objects.
     */
    public BackgroundTintHelper(View view) {
        this.view = view;
        this.tintManager = AppCompatDrawableManager.get();
    }

    /**
     * Does nothing when the view has no background. When an internal tint is set, the scratch
     * TintInfo is cleared and refilled from ViewCompat, so values from an earlier call never carry
     * over.
     */
    public void applySupportBackgroundTint() {
        View view = (View) this.view;
        Drawable background = view.getBackground();
        if (background != null) {
            TintInfo backgroundTint = (TintInfo) this.backgroundTint;
            if (backgroundTint != null) {
                if (this.internalTintInfo == null) {
                    this.internalTintInfo = new TintInfo();
                }
                TintInfo tintInfo = (TintInfo) this.internalTintInfo;
                // All four fields are reset because the same object is reused on every call.
                tintInfo.mTintList = null;
                tintInfo.mHasTintList = false;
                tintInfo.mTintMode = null;
                tintInfo.mHasTintMode = false;
                ColorStateList tintList = ViewCompat.getBackgroundTintList(view);
                if (tintList != null) {
                    tintInfo.mHasTintList = true;
                    tintInfo.mTintList = tintList;
                }
                PorterDuff.Mode tintMode = ViewCompat.getBackgroundTintMode(view);
                if (tintMode != null) {
                    tintInfo.mHasTintMode = true;
                    tintInfo.mTintMode = tintMode;
                }
                // Either a list or a mode reported by the view ends the method here.
                if (tintInfo.mHasTintList || tintInfo.mHasTintMode) {
                    return;
                }
            }
            // This point is reached when there is no internal tint, or when the view reports no
            // compat tint. A stored user tint also returns here.
            TintInfo tintInfo2 = (TintInfo) this.tintInfo;
            if (tintInfo2 != null) {
                return;
            }
            TintInfo tintInfo3 = (TintInfo) this.backgroundTint;
            if (tintInfo3 != null) {
            }
        }
    }

    /**
     * Returns null until one of the support setters has created tintInfo.
     */
    public ColorStateList getSupportBackgroundTintList() {
        TintInfo backgroundTint = (TintInfo) this.tintInfo;
        return backgroundTint != null ? backgroundTint.mTintList : null;
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        TintInfo backgroundTint = (TintInfo) this.tintInfo;
        return backgroundTint != null ? backgroundTint.mTintMode : null;
    }

    /**
     * Reads by index from the R.styleable.ViewBackgroundHelper array: index 1 as a color state
     * list and index 2 as an int tint mode.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        View view = (View) this.view;
        Context context = view.getContext();
        int[] definedAttrs = R.styleable.ViewBackgroundHelper;
        TintTypedArray wrapper = TintTypedArray.obtainStyledAttributes(context, attrs, definedAttrs, defStyleAttr, 0);
        TypedArray a = wrapper.getWrappedTypeArray();
        // Records the resolved attribute data on the view before any value is read from the array.
        ViewCompat.saveAttributeDataForStyleable(view, context, definedAttrs, attrs, wrapper.getWrappedTypeArray(), defStyleAttr, 0);
        try {
            if (a.hasValue(0)) {
                a.getResourceId(0, -1);
                AppCompatDrawableManager manager = (AppCompatDrawableManager) this.tintManager;
                view.getContext();
                // Only acquires the manager's locks.
                synchronized (manager) {
                }
            }
            if (a.hasValue(1)) {
                ViewCompat.setBackgroundTintList(view, wrapper.getColorStateList(1));
            }
            if (a.hasValue(2)) {
                // -1 is the fallback when the value is missing. parseTintMode maps it, like any
                // other unknown code, to the null default passed here.
                int tintModeInt = a.getInt(2, -1);
                ViewCompat.setBackgroundTintMode(view, DrawableUtils.parseTintMode(tintModeInt, null));
            }
        } finally {
            // Recycling happens in finally, so the typed array is released even when a read
            // throws.
            wrapper.recycle();
        }
    }

    /**
     * Clears the internal tint. applySupportBackgroundTint then runs twice: once inside
     * setInternalBackgroundTint and once here.
     */
    public void applyDefaultTint() {
        setInternalBackgroundTint(null);
        applySupportBackgroundTint();
    }

    /**
     * Ends by clearing the internal tint and reapplying, the same way applyDefaultTint does.
     */
    public void setBackgroundResourceTint(int resId) {
        AppCompatDrawableManager manager = (AppCompatDrawableManager) this.tintManager;
        if (manager != null) {
            View view = (View) this.view;
            Context context = view.getContext();
            synchronized (manager) {
            }
        }
        setInternalBackgroundTint(null);
        applySupportBackgroundTint();
    }

    /**
     * A non-null list lazily creates the internal TintInfo and marks it as having a list. Null
     * drops the whole object, so applySupportBackgroundTint skips its internal-tint branch.
     */
    public void setInternalBackgroundTint(ColorStateList colorStateList) {
        if (colorStateList != null) {
            if (this.backgroundTint == null) {
                this.backgroundTint = new TintInfo();
            }
            TintInfo backgroundTint = (TintInfo) this.backgroundTint;
            backgroundTint.mTintList = colorStateList;
            backgroundTint.mHasTintList = true;
        } else {
            this.backgroundTint = null;
        }
        applySupportBackgroundTint();
    }

    /**
     * Stores the list even when it is null and still sets mHasTintList, so a null list counts as
     * explicitly set. The TintInfo is created on first use and shared with the mode setter.
     */
    public void setSupportBackgroundTintList(ColorStateList colorStateList) {
        if (this.tintInfo == null) {
            this.tintInfo = new TintInfo();
        }
        TintInfo backgroundTint = (TintInfo) this.tintInfo;
        backgroundTint.mTintList = colorStateList;
        backgroundTint.mHasTintList = true;
        applySupportBackgroundTint();
    }

    /**
     * Shares tintInfo with the list setter, so setting the mode keeps any list already stored
     * there.
     */
    public void setSupportBackgroundTintMode(PorterDuff.Mode mode) {
        if (this.tintInfo == null) {
            this.tintInfo = new TintInfo();
        }
        TintInfo backgroundTint = (TintInfo) this.tintInfo;
        backgroundTint.mTintMode = mode;
        backgroundTint.mHasTintMode = true;
        applySupportBackgroundTint();
    }
}
