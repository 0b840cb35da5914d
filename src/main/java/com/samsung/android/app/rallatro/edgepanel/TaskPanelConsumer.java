/*
 * Dispatches on the type fixed at construction. Type 0 hands a Pair to
 * TaskPanelContainer.applyRallaTroItem; any other type treats the value as an ItemAnimation and
 * scales it back up.
 */
package com.samsung.android.app.rallatro.edgepanel;

import android.animation.ValueAnimator;
import android.util.Pair;

import anim.ItemAnimation;

import java.util.function.Consumer;

public final class TaskPanelConsumer implements Consumer {
    public final int type;

    public TaskPanelConsumer(int type) {
        this.type = type;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                TaskPanelContainer.applyRallaTroItem((Pair) obj);
                return;
            default:
                ItemAnimation animation = (ItemAnimation) obj;
                // Only a scaled-down item that can animate is restored, and the flag is cleared
                // first, so a second call does nothing.
                if (animation.canAnimate() && animation.scaledDown) {
                    animation.scaledDown = false;
                    ValueAnimator valueAnimator = animation.animator;
                    // Cancelling before reprogramming lets the animation run on from its current
                    // value, for example 0.9 up to 1.0 over 350 ms. The Float cast requires the
                    // animator to hold float values.
                    if (valueAnimator.isRunning()) {
                        valueAnimator.cancel();
                    }
                    valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 1.0f);
                    valueAnimator.setDuration(350L);
                    valueAnimator.setInterpolator(ItemAnimation.INTERPOLATOR);
                    valueAnimator.start();
                    return;
                }
                return;
        }
    }
}
