/*
 * Draws a horizontal row of round dots centred in the view, in the page indicator dot colour. A
 * single straight path is stamped with a circle every step (the stroke width plus the gap) by a
 * PathDashPathEffect. onMeasure rebuilds that path to a length that fits the measured width, and
 * onDraw strokes it.
 */
package com.samsung.android.app.rallatro.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.android.app.rallatro.R;

public class TabStrip extends View
{
    public final float gap;
    public final float radius;
    public final float step;
    public final int color;
    public final Path path;
    public final Paint paint;
    public final float strokeWidth;

    public TabStrip(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.strokeWidth = context.getResources().getDimension(R.dimen.tab_strip_stroke_width);
        this.radius = this.strokeWidth / 2.0f;
        this.gap = context.getResources().getDimension(R.dimen.tab_strip_gap_size);
        this.step = this.strokeWidth + this.gap;
        this.color = context.getResources().getColor(R.color.page_indicator_dot_color, null);
        this.path = new Path();
        (this.paint = new Paint()).setColor(this.color);
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setStyle(Paint.Style.STROKE);
        final Path dot = new Path();
        // The circle is centred at x equal to the radius, so each stamp starts at the beginning of
        // its step.
        dot.addCircle(this.radius, 0.0f, this.radius, Path.Direction.CW);
        this.paint.setPathEffect(new PathDashPathEffect(dot, this.step, 0.0f, PathDashPathEffect.Style.ROTATE));
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(this.path, this.paint);
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // stepCount is the number of whole dot-plus-gap steps that fit; when none fit, the old path is
        // kept.
        final int stepCount = (int)(this.getMeasuredWidth() / this.step);
        if (stepCount == 0) {
            return;
        }
        int lineLength;
        // If the space left after the whole steps can hold another dot, the line covers those
        // steps plus a dot; otherwise it drops the trailing gap. For example, with stroke 10, gap
        // 6 and width 100, there are 6 steps and 4 px left over, so the line is 90 long and starts
        // at x 5.
        if (this.getMeasuredWidth() % this.step >= this.strokeWidth) {
            lineLength = (int)(stepCount * this.step + this.strokeWidth);
        }
        else {
            lineLength = (int)(stepCount * this.step - this.gap);
        }
        this.path.reset();
        this.path.moveTo((this.getMeasuredWidth() - lineLength) / 2.0f, this.getMeasuredHeight() / 2.0f);
        this.path.lineTo((this.getMeasuredWidth() - lineLength) / 2.0f + lineLength, this.getMeasuredHeight() / 2.0f);
    }
}
