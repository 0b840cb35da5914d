/*
 * Serves several unrelated roles, chosen by `kind` and by the runtime type of `source`. Each
 * method casts `source` to the type it needs. These types are a RecyclerView layout manager for
 * vertical child and parent edges, an AssetManager for a Glide asset loader, an InputStream for
 * big-endian byte reading, a panel or settings object for item animation, a session holder for a
 * settings lookup, or a Fragment for toString. A method used on an instance whose `source` has
 * another type fails with ClassCastException. The constructors differ only in how they set
 * `source`.
 */
package app.compat;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PointF;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import animation.AnimatableItemView;
import animation.AnimationHelper;
import animation.ItemAnimationCallback;

import com.samsung.android.app.rallatro.edgepanel.TaskPanelContainer;
import com.samsung.android.app.rallatro.settings.RallaTroSettings;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.model.AssetUriLoader;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import session.SessionHolder;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DragCallback implements ItemAnimationCallback, AssetUriLoader.AssetFetcherFactory {
    public final int kind;
    /**
     * This field is not final, so it can be replaced after construction. The constructor taking a
     * boolean leaves it null.
     */
    public Object source;

    public DragCallback(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    public DragCallback(int kind) {
        this.kind = kind;
        switch (kind) {
            case 21:
                // Access-ordered map
                this.source = new LinkedHashMap(0, 0.75f, true);
                break;
            default:
                this.source = new HashMap();
                break;
        }
    }

    public DragCallback(int kind, boolean flag) {
        this.kind = kind;
    }

    public final int getParentEnd() {
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) source;
        // Gives the bottom edge of the usable area. For example, a height of 800 with bottom
        // padding of 16 gives 784.
        return layoutManager.getHeight() - layoutManager.getPaddingBottom();
    }

    public final int getParentStart() {
        return ((RecyclerView.LayoutManager) source).getPaddingTop();
    }

    public final ModelLoader createAssetFetcher(MultiModelLoaderFactory registry) {
        // Passes this object as the fetcher factory, so the loader builds its fetchers through
        // buildFetcher below.
        return new AssetUriLoader((AssetManager) source, this);
    }

    public final short readByte() throws IOException {
        int read = ((InputStream) source).read();
        if (read != -1) {
            // Values from 0 to 255 are returned. Only the end-of-stream value -1 throws.
            return (short) read;
        }
        throw new EOFException();
    }

    /** Reads two bytes, high byte first. */
    public final int readShort() throws IOException {
        // Java evaluates the left operand first, so the first byte read becomes the high byte. For
        // example, bytes 0x12 then 0x34 give 0x1234 = 4660. If the stream ends after one byte,
        // that byte is consumed and EOFException is thrown.
        return (readByte() << 8) | readByte();
    }

    public final int getChildEnd(View view) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The edge includes the bottom decoration and the bottom margin. For example, bottom 300,
        // decoration 8 and margin 4 give 312.
        return view.getBottom() + ((RecyclerView.LayoutManager) source).getBottomDecorationHeight(view) + layoutParams.bottomMargin;
    }

    @Override
    public final void applyAnimator(AnimatableItemView view, ValueAnimator animator, PointF target) {
        switch (this.kind) {
            case 3:
                RallaTroSettings rallaTroSettings = (RallaTroSettings) this.source;
                AnimationHelper animationHelper = rallaTroSettings.reorderHelper;
                // The helper's stopped flag is set from the current idle state before animateItem,
                // so the animation sees the state at this moment.
                animationHelper.stopped = rallaTroSettings.isPanelIdle;
                animationHelper.animateItem(view, animator, target);
                break;
            default:
                TaskPanelContainer taskPanelContainer = (TaskPanelContainer) this.source;
                // Same order for every kind other than 3: update stopped from the drag-ended
                // state, then animate.
                TaskPanelContainer.getAnimationHelper(taskPanelContainer).stopped = TaskPanelContainer.isDragEnded(taskPanelContainer);
                TaskPanelContainer.getAnimationHelper(taskPanelContainer).animateItem(view, animator, target);
                break;
        }
    }

    public final int getChildStart(View view) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Mirrors getChildEnd. For example, top 100, decoration 8 and margin 4 give 88.
        return view.getTop() - ((RecyclerView.LayoutManager) source).getTopDecorationHeight(view) - layoutParams.topMargin;
    }

    public final long skipBytes(long count) throws IOException {
        // Zero or negative counts skip nothing and leave the stream untouched.
        if (count <= 0) {
            return 0L;
        }
        long remaining = count;
        while (remaining > 0) {
            InputStream inputStream = (InputStream) source;
            long skip = inputStream.skip(remaining);
            if (skip <= 0) {
                // skip() made no progress; fall back to reading a single byte
                if (inputStream.read() == -1) {
                    break;
                }
                // One byte was read, so it counts as one byte skipped.
                remaining--;
            } else {
                remaining -= skip;
            }
        }
        // Returns the number of bytes actually skipped. For example, for count 10: skip returns 6,
        // then skip returns 0 and a read succeeds (remaining 3), then skip returns 0 and read hits
        // the end. The result is 7.
        return count - remaining;
    }

    public final View getChildAt(int index) {
        return ((RecyclerView.LayoutManager) source).getChildAt(index);
    }

    @Override
    public final DataFetcher buildFetcher(AssetManager assetManager, String path) {
        return new StreamAssetPathFetcher(assetManager, path);
    }

    public final boolean isErrorLogAgreed() {
        SessionHolder sessionHolder = (SessionHolder) source;
        // A missing setting reads as 0, so this returns true only when the error-log agreement
        // value is exactly 1.
        return Settings.System.getInt(((Context) sessionHolder.context).getContentResolver(), "samsung_errorlog_agree", 0) == 1;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 22:
                // Only kind 22 treats `source` as a Fragment, and it adds that fragment to the
                // default text.
                return super.toString() + "{fragment=" + ((Fragment) this.source) + "}";
            default:
                return super.toString();
        }
    }
}
