/*
 * Draws the layout's children into an offscreen layer, then erases the corner areas outside a
 * rounded rectangle. The children therefore appear clipped to rounded corners, using the radius
 * read from a dimension resource.
 */
package com.samsung.android.app.rallatro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that clips its children to rounded corners.
 */
public class RoundedCornerRelativeLayout extends RelativeLayout {
    public final float cornerRadius;
    public final Paint cornerPaint;

    public RoundedCornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(2131231031);
        cornerRadius = getResources().getDimensionPixelSize(2131165602);
        cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR sets every pixel the path covers to fully transparent in the target it draws into.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        final int saveCount = canvas.save();

        final Path path = new Path();
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);

        // all save flags: matrix, clip, alpha, full color and clip-to-layer
        canvas.saveLayerAlpha(0, 0,
                canvas.getWidth(), canvas.getHeight(),
                255, Canvas.ALL_SAVE_FLAG);
        // Children draw into the layer opened just above, so the CLEAR below erases only their
        // pixels and not what lies under this view.
        super.dispatchDraw(canvas);

        // With even-odd fill only the area outside the rounded rect is cleared
        path.addRect(-1, -1, canvas.getWidth() + 1, canvas.getHeight() + 1, Path.Direction.CCW);
        // For example, with a 16px radius, only the curved sliver in each 16x16 corner square
        // falls between the two shapes and is cleared. The outer rect extends one pixel past each
        // edge so anti-aliasing leaves no uncleared border.
        path.addRoundRect(0, 0, canvas.getWidth(), canvas.getHeight(), cornerRadius, cornerRadius, Path.Direction.CCW);

        canvas.drawPath(path, cornerPaint);

        // Restoring to the count saved at the start also pops the layer, compositing the clipped
        // children back onto the canvas.
        canvas.restoreToCount(saveCount);
    }
}
