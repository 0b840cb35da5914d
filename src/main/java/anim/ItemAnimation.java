package anim;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Scale animation of one cell: scaledDown while it is pressed, scaled back to 1.0 when released.
 */
public class ItemAnimation {
    public static final TimeInterpolator INTERPOLATOR = new DecelerateInterpolator();
    public ValueAnimator animator;
    public boolean scaledDown;

    /**
     * An animation can run only once an animator has been set; while it is null there is none.
     */
    public boolean canAnimate() {
        return animator != null;
    }
}
