package animation;

import android.animation.ValueAnimator;
import android.graphics.PointF;

/**
 * Applies a reorder animator to a cell; the screen that owns the cells decides how.
 */
public interface ItemAnimationCallback {
    /**
     * Called before the animator starts; listeners added here drive the cell's movement.
     */
    void applyAnimator(AnimatableItemView view, ValueAnimator animator, PointF target);
}
