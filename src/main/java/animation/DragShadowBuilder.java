package animation;

import android.graphics.Point;
import android.view.View;

/**
 * Drag shadow of a view, held at the point where the finger touched it.
 */
public class DragShadowBuilder extends View.DragShadowBuilder {
    private final float touchX;
    private final float touchY;

    public DragShadowBuilder(View view, float touchX, float touchY, boolean fromPanel) {
        super(view);
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        View view = getView();
        // At least 1 by 1, because the platform refuses a drag shadow without positive width and
        // height.
        size.set(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
        // The touch point is clamped into the shadow, so touchX -5 becomes 0.
        touch.set(Math.min(size.x, Math.max(0, (int) touchX)), Math.min(size.y, Math.max(0, (int) touchY)));
    }
}
