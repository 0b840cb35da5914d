package animation;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the panel cell and the settings cell: a FrameLayout that remembers, during a reorder, the
 * slot it occupies (position) and the slot it is moving to (itemType, -1 for none).
 */
public class AnimatableItemView extends FrameLayout {
    public int position = -1;
    public int itemType = -1;

    public AnimatableItemView(Context context) {
        super(context);
    }

    public AnimatableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentIndex() {
        return this.position;
    }

    public void setCurrentIndex(int index) {
        this.position = index;
    }

    public int getNextIndex() {
        return this.itemType;
    }

    public void setNextIndex(int index) {
        this.itemType = index;
    }

    /**
     * Plays the drag highlight's appear animation once; returns true once it has been played.
     */
    public boolean applyDragHighlight(View highlight, boolean done) {
        if (done || highlight == null) {
            return done;
        }
        ObjectAnimator.ofFloat(highlight, View.ALPHA, 0.0F, 1.0F).setDuration(200L).start();
        return true;
    }
}
