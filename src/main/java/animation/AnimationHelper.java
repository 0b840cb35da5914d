package animation;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import app.task.sort.ItemComparator;

import java.util.List;

/**
 * Moves the cells of a grid while one cell is dragged over the others: each cell is translated onto
 * the slot it will take, and remembers that slot as its current index.
 */
public class AnimationHelper {
    public ItemAnimationCallback callback;
    public boolean stopped;

    /** Adds the grid's cells to out; true if any cell has left its own slot. */
    public static boolean collectItems(List out, ViewGroup grid) {
        boolean moved = false;
        for (int index = 0; index < grid.getChildCount(); index++) {
            AnimatableItemView child = (AnimatableItemView) grid.getChildAt(index);
            out.add(child);
            // A cell whose current index differs from its child position was moved by an earlier
            // reorder step.
            moved |= child.getCurrentIndex() != index;
        }
        return moved;
    }

    public static void sortByIndex(List list) {
        // Kind 3 orders by current index, so the list follows the slots the cells now occupy.
        list.sort(new ItemComparator(3));
    }

    /** The translation that brings the cell at from onto the slot of the cell at to. */
    public static PointF getTranslation(int from, int to, ViewGroup grid) {
        View source = grid.getChildAt(from);
        View target = grid.getChildAt(to);
        // Uses layout positions and ignores translation: a target at left 300 and a source at left
        // 100 give x = 200.
        return new PointF(target.getLeft() - source.getLeft(), target.getTop() - source.getTop());
    }

    /** Before a drag every cell is in its own slot and moves nowhere. */
    public static void prepareDragLayout(ViewGroup grid) {
        for (int index = 0; index < grid.getChildCount(); index++) {
            AnimatableItemView child = (AnimatableItemView) grid.getChildAt(index);
            child.setCurrentIndex(index);
            child.setNextIndex(-1);
        }
    }

    public void animateMove(int dragIndex, int index, AnimatableItemView view, int nextIndex, PointF target, boolean empty) {
        // The dragged cell, or every cell when empty is true, jumps straight to target; the others
        // animate there.
        if (empty || index == dragIndex) {
            view.setTranslationX(target.x);
            view.setTranslationY(target.y);
        } else {
            animateTo(view, target);
        }
        // Recorded at once, before any animation ends, so the next reorder step already sees the
        // new slot.
        view.setCurrentIndex(nextIndex);
    }

    public void resetItem(int index, AnimatableItemView view, boolean empty) {
        if (empty) {
            view.setTranslationX(0.0F);
            view.setTranslationY(0.0F);
        } else {
            animateBack(view);
        }
        view.setCurrentIndex(index);
    }

    public void animateBack(AnimatableItemView view) {
        animateTo(view, new PointF(0.0F, 0.0F));
    }

    public void animateTo(AnimatableItemView view, PointF target) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(200L);
        // A callback replaces the default per-frame movement and gets the animator before it
        // starts.
        if (callback == null) {
            animateItem(view, animator, target);
        } else {
            callback.applyAnimator(view, animator, target);
        }
        animator.start();
    }

    /** Per frame the cell goes from where it stands toward target; once stopped it jumps there. */
    public void animateItem(AnimatableItemView view, ValueAnimator animator, PointF target) {
        if (stopped) {
            view.setTranslationX(target.x);
            view.setTranslationY(target.y);
            return;
        }
        // Read when the animation is set up, so a cell that is already moving carries on from
        // where it stands.
        float startX = view.getTranslationX();
        float startY = view.getTranslationY();
        animator.addUpdateListener(update -> {
            float fraction = update.getAnimatedFraction();
            view.setTranslationX(startX + (target.x - startX) * fraction);
            view.setTranslationY(startY + (target.y - startY) * fraction);
        });
    }
}
