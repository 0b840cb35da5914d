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

import common.AdapterWrapper;
import common.BoundsCallback;
import common.ListLayoutManager;
import common.ListLayoutParams;
import common.SessionHolder;
import common.ViewTypeLookup;
import common.ViewTypeStorage;

import engine.Job;
import engine.JobFactoryConfig;
import engine.JobListener;

import executor.TaskExecutor;

import factory.ObjectFactory;
import factory.ObjectPool;

import fragments.FragmentListener;
import fragments.FragmentRecord;

import imageheader.ByteReader;
import imageheader.EndOfStreamException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import loader.AssetFetcherFactory;
import loader.AssetLoader;
import loader.Loader;
import loader.LoaderFactory;
import loader.LoaderRegistry;

import options.OptionsBuilder;

import shared.DelegateAdapter;

import strings.StringUtil;

import text.TextViewHelper;

/**
 * One class serves several interfaces. Kind records which role an instance plays, and source holds
 * the object that role works on. Each method casts source to the type its own role needs, so
 * calling a method from another role throws ClassCastException.
 */
public final class DragCallback implements ItemAnimationCallback, ViewTypeStorage, BoundsCallback, ObjectFactory, LoaderFactory, AssetFetcherFactory, ByteReader, FragmentListener {
    public final int kind;
    public Object source;

    /**
     * Kind 2 always wraps the given TextView in a TextViewHelper.
     */
    public DragCallback(TextView textView) {
        this.kind = 2;
        this.source = new TextViewHelper(textView);
    }

    public DragCallback(int kind, Object obj) {
        this.kind = kind;
        this.source = obj;
    }

    /**
     * Kind 11 keeps an unmodifiable copy, so later changes to the builder's map are not seen here.
     */
    public DragCallback(OptionsBuilder builder) {
        this.kind = 11;
        Map map = builder.values;
        this.source = Collections.unmodifiableMap(new HashMap(map));
    }

    public DragCallback(int kind) {
        this.kind = kind;
        switch (kind) {
            // With access order, a get moves the entry to the end, so iteration starts at the
            // least recently used entry.
            case 21:
                // Access-ordered map
                this.source = new LinkedHashMap(0, 0.75f, true);
                break;
            default:
                // Every kind except 21 starts with an empty HashMap.
                this.source = new HashMap();
                break;
        }
    }

    /**
     * The flag is not stored, and source stays null until it is assigned.
     */
    public DragCallback(int kind, boolean flag) {
        this.kind = kind;
    }

    @Override
    public final int getFreeSpace() {
        ListLayoutManager layoutManager = (ListLayoutManager) source;
        // The bottom edge of the usable area. For example, height 800 minus bottom padding 16
        // gives 784.
        return layoutManager.height - layoutManager.getPaddingBottom();
    }

    @Override
    public final int getChildCount() {
        return ((ListLayoutManager) source).getPaddingTop();
    }

    @Override
    public final Loader createAssetFetcher(LoaderRegistry registry) {
        return new AssetLoader((AssetManager) source, 0, this);
    }

    @Override
    public final ViewTypeLookup createDelegate(AdapterWrapper wrapper) {
        return new DelegateAdapter(this, wrapper, 7, false);
    }

    @Override
    public final short readByte() throws IOException {
        // read yields 0 to 255, or -1 at the end of the stream. End of stream throws instead of
        // returning -1, so callers never see a sentinel.
        int read = ((InputStream) source).read();
        if (read != -1) {
            return (short) read;
        }
        throw new EndOfStreamException();
    }

    /** Reads two bytes, high byte first. */
    @Override
    public final int readShort() throws IOException {
        // Java evaluates the left operand first, so the first byte read becomes the high byte.
        // Bytes 0x12 then 0x34 give 0x1234, which is 4660.
        return (readByte() << 8) | readByte();
    }

    @Override
    public final int getBottomInset(View view) {
        ListLayoutParams layoutParams = (ListLayoutParams) view.getLayoutParams();
        ((ListLayoutManager) source).getClass();
        // The outer bottom edge. For example, bottom 200 + decoration inset 4 + margin 8 gives
        // 212.
        return view.getBottom() + ((ListLayoutParams) view.getLayoutParams()).decorInsets.bottom + layoutParams.bottomMargin;
    }

    @Override
    public final void applyAnimator(AnimatableItemView animatableItemView, ValueAnimator valueAnimator, PointF pointF) {
        // Kind 3 treats source as the settings screen. Every other kind treats it as the panel
        // container.
        switch (this.kind) {
            case 3:
                RallaTroSettings rallaTroSettings = (RallaTroSettings) this.source;
                AnimationHelper animationHelper = rallaTroSettings.reorderHelper;
                // The stopped flag is refreshed before each animation so the helper sees the
                // current idle state.
                animationHelper.stopped = rallaTroSettings.isPanelIdle;
                animationHelper.animateItem(animatableItemView, valueAnimator, pointF);
                break;
            default:
                TaskPanelContainer taskPanelContainer = (TaskPanelContainer) this.source;
                TaskPanelContainer.getAnimationHelper(taskPanelContainer).stopped = TaskPanelContainer.isDragEnded(taskPanelContainer);
                TaskPanelContainer.getAnimationHelper(taskPanelContainer).animateItem(animatableItemView, valueAnimator, pointF);
                break;
        }
    }

    @Override
    public final int getTopInset(View view) {
        ListLayoutParams layoutParams = (ListLayoutParams) view.getLayoutParams();
        ((ListLayoutManager) source).getClass();
        // The outer top edge. For example, top 100 - decoration inset 4 - margin 8 gives 88.
        return view.getTop() - ((ListLayoutParams) view.getLayoutParams()).decorInsets.top - layoutParams.topMargin;
    }

    @Override
    public final AdapterWrapper getWrapperForViewType(int i) {
        // Source is a SparseArray of wrapper lists keyed by global view type. Only the first
        // wrapper is returned.
        List list = (List) ((SparseArray) source).get(i);
        if (list == null || list.isEmpty()) {
            throw new IllegalArgumentException(StringUtil.concat(i, "Cannot find the wrapper for global view type "));
        }
        return (AdapterWrapper) list.get(0);
    }

    @Override
    public final long skipBytes(long count) throws IOException {
        // Zero or negative counts skip nothing and touch the stream.
        if (count <= 0) {
            return 0L;
        }
        long remaining = count;
        // skip may move fewer bytes than asked, so the loop repeats until the count is met.
        while (remaining > 0) {
            InputStream inputStream = (InputStream) source;
            long skip = inputStream.skip(remaining);
            if (skip <= 0) {
                // skip() made no progress; fall back to reading a single byte
                if (inputStream.read() == -1) {
                    break;
                }
                remaining--;
            } else {
                remaining -= skip;
            }
        }
        // The result is less than count only when the stream ended. Asking for 10 with 3 bytes
        // left returns 3.
        return count - remaining;
    }

    @Override
    public final Object createSnapshot() {
        // Each call builds a new Job from the config's current fields. The listeners follow the
        // executors in the constructor call, unlike the read order above.
        JobFactoryConfig config = (JobFactoryConfig) source;
        TaskExecutor diskCacheExecutor = config.diskCacheExecutor;
        JobListener jobListener = config.jobListener;
        JobListener resourceListener = config.resourceListener;
        TaskExecutor sourceExecutor = config.sourceExecutor;
        TaskExecutor sourceUnlimitedExecutor = config.sourceUnlimitedExecutor;
        TaskExecutor animationExecutor = config.animationExecutor;
        ObjectPool pool = config.pool;
        return new Job(diskCacheExecutor, sourceExecutor, sourceUnlimitedExecutor, animationExecutor, jobListener, resourceListener, pool);
    }

    @Override
    public final View getViewAt(int i) {
        return ((ListLayoutManager) source).getChildAt(i);
    }

    @Override
    public final com.bumptech.glide.load.data.e_2 createFetcher(AssetManager assetManager, String path) {
        return new com.bumptech.glide.load.data.k_2(assetManager, path, 1);
    }

    public final boolean isErrorLogAgreed() {
        SessionHolder sessionHolder = (SessionHolder) source;
        // Only the value 1 counts as agreed. A missing setting defaults to 0.
        return Settings.System.getInt(((Context) sessionHolder.context).getContentResolver(), "samsung_errorlog_agree", 0) == 1;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 22:
                // Kind 22 appends the fragment record. Every other kind prints only the default
                // form.
                return super.toString() + "{fragment=" + ((FragmentRecord) this.source) + "}";
            default:
                return super.toString();
        }
    }
}
