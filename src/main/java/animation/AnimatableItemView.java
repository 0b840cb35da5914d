package animation;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the panel cell and the settings cell: a FrameLayout that remembers, during a reorder, the
 * slot it occupies (currentIndex) and the slot it is moving to (nextIndex, -1 for none).
 */
public class AnimatableItemView extends FrameLayout {
    public int currentIndex = -1;
    public int nextIndex = -1;

    public AnimatableItemView(Context context) {
        super(context);
    }

    public AnimatableItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public int getNextIndex() {
        return this.nextIndex;
    }

    public void setNextIndex(int index) {
        this.nextIndex = index;
    }

    /**
     * Plays the drag highlight's appear animation once; returns true once it has been played.
     */
    public boolean applyDragHighlight(View highlight, boolean done) {
        // When done is already true, or there is no highlight view, nothing starts and done comes
        // back unchanged, so repeated calls play the fade only once.
        if (done || highlight == null) {
            return done;
        }
        // Fades the highlight from transparent to opaque over 200 ms.
        ObjectAnimator.ofFloat(highlight, View.ALPHA, 0.0F, 1.0F).setDuration(200L).start();
        return true;
    }
}
