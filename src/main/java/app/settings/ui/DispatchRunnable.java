package app.settings.ui;

import view.compat.LayoutShape;
import view.compat.ViewAction;
import view.compat.ViewPadding;
import view.compat.Padding;
import view.compat.ShortcutRefreshTask;
import view.compat.ViewBounds;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Trace;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.emoji2.text.q_2;
import androidx.fragment.app.G_2;
import androidx.fragment.app.S;
import androidx.lifecycle.B_2;

import app.base.BaseActivity;
import app.diag.DiagHelper;
import app.font.TypefaceFactory;
import app.support.FontEntry;
import app.support.PaddingGroup;

import com.samsung.android.app.rallatro.settings.EdgeSettingItemView;

import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import rallatro.util.RallaTroHelper;

/**
 * Runs one of several actions chosen by kind. The target must be of the type that kind casts to,
 * or run throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The operation is not stored; only the container is kept, under kind 5.
     */
    public DispatchRunnable(androidx.fragment.app.i_2 container, S operation) {
        this.kind = 5;
        this.target = container;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                EdgeSettingItemView.updateItemLayout((EdgeSettingItemView) target);
                return;
            case 1:
                BaseActivity activity = (BaseActivity) target;
                activity.invalidateOptionsMenu();
                return;
            case 2:
                androidx.activity.j_2 dispatcher = (androidx.activity.j_2) target;
                // The stored runnable runs at most once and is cleared after it runs.
                Runnable runnable = dispatcher.b;
                if (runnable != null) {
                    runnable.run();
                    dispatcher.b = null;
                }
                return;
            case 3:
                androidx.activity.l_2.a((androidx.activity.l_2) target);
                return;
            case 4:
                // loads the emoji font and hands the result to the waiting callback
                q_2 loader = (q_2) target;
                // If no callback is registered, nothing is loaded. The check takes the lock, but
                // the font fetch below runs outside it.
                synchronized (loader.d) {
                    if (loader.h == null) {
                        return;
                    }
                }
                try {
                    FontEntry font = loader.c();
                    int resultCode = font.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.d) {
                        }
                    }
                    // A non-zero result is thrown so it reaches the catch below and is reported
                    // through onError.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    DiagHelper diagHelper;
                    try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Typeface typeface = TypefaceFactory.create(loader.a, new FontEntry[]{font}, 0);
                        MappedByteBuffer buffer = RallaTroHelper.mapFile(loader.a, font.uri);
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        // The inner section is closed first, so the two trace sections stay
                        // properly nested even when creation throws.
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            diagHelper = new DiagHelper(typeface, com.bumptech.glide.d_2.t(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    synchronized (loader.d) {
                        // The callback is read again under the lock because it may have been
                        // cleared while the font loaded.
                        RallaTroHelper rallaTroHelper = loader.h;
                        if (rallaTroHelper != null) {
                            rallaTroHelper.handleEvent(diagHelper);
                        }
                    }
                    // loader.b() is called on both the success path and the failure path.
                    loader.b();
                } catch (Throwable th) {
                    // This also catches exceptions thrown by handleEvent. In that case b() has not
                    // run yet, so it runs only once.
                    synchronized (loader.d) {
                        RallaTroHelper rallaTroHelper2 = loader.h;
                        if (rallaTroHelper2 != null) {
                            rallaTroHelper2.onError(th);
                        }
                    }
                    loader.b();
                }
                return;
            case 5:
                androidx.fragment.app.i_2 container = (androidx.fragment.app.i_2) this.target;
                container.a(null);
                return;
            case 6:
                Iterator it = ((G_2) target).n.iterator();
                if (it.hasNext()) {
                    it.next().getClass();
                    throw new ClassCastException();
                }
                return;
            case 7:
                B_2 processOwner = (B_2) this.target;
                // ON_PAUSE is sent only when b is 0. ON_STOP is sent only when a is 0 and c is
                // set, and d is set after it.
                if (processOwner.b == 0) {
                    processOwner.c = true;
                    processOwner.f.d(androidx.lifecycle.l_2.ON_PAUSE);
                }
                if (processOwner.a == 0 && processOwner.c) {
                    processOwner.f.d(androidx.lifecycle.l_2.ON_STOP);
                    processOwner.d = true;
                    return;
                }
                return;
            case 8:
                // spreads the gaps between the visible buttons into each button's padding
                ArrayList<View> views = new ArrayList<>();
                int childCount = ((LinearLayout) this.target).getChildCount();
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    View child = ((LinearLayout) target).getChildAt(childIndex);
                    if (child instanceof Button && child.getVisibility() != View.GONE) {
                        views.add(child);
                    }
                }

                PaddingGroup flow = null;
                // With no visible buttons, flow stays null and nothing is posted.
                if (views.size() != 0) {
                    int linearLayoutHeight = ((LinearLayout) target).getHeight();
                    int linearLayoutWidth = ((LinearLayout) target).getWidth();
                    Rect constraints = new Rect(0, 0, linearLayoutWidth, linearLayoutHeight);
                    ArrayList<Rect> layout = new ArrayList<>();
                    for (int index = 0; index < views.size(); index++) {
                        View view2 = views.get(index);
                        layout.add(ViewBounds.getBoundsInParent((LinearLayout) target, view2));
                    }
                    LayoutShape sizeRange = ((LinearLayout) target).getOrientation() == LinearLayout.HORIZONTAL ?
                            new LayoutShape(0, constraints) :
                            new LayoutShape(1, constraints);
                    // A sentinel rectangle is added after the last button so the loop can read
                    // index + 1 for every button. For width 100 and a last right edge of 90, its
                    // left edge is 10 + 100 = 110. Half the gap, (110 - 90) / 2 = 10, is exactly
                    // the space left before the edge.
                    Rect horizontalStretchLimit = layout.get(layout.size() - 1);
                    layout.add(new Rect(
                            Math.max(0, linearLayoutWidth - horizontalStretchLimit.right) + linearLayoutWidth,
                            Math.max(0, linearLayoutHeight - horizontalStretchLimit.bottom) + linearLayoutHeight,
                            linearLayoutWidth,
                            linearLayoutHeight));
                    Rect previousChildBounds = new Rect(0, 0, 0, 0);
                    flow = new PaddingGroup((LinearLayout) target);
                    int index = 0;
                    while (index < views.size()) {
                        Rect childBounds = layout.get(index);
                        int index2 = index + 1;
                        Rect nextChildBounds = layout.get(index2);
                        Padding paddingAdjustments;
                        // Orientation 0 is horizontal. The leading side takes the whole gap from
                        // the previous button (from 0 for the first), and the trailing side takes
                        // half the gap to the next one. The cross axis pads out to the container
                        // bounds.
                        switch (sizeRange.orientation) {
                            case 0:
                                paddingAdjustments = Padding.of(
                                        childBounds.left - previousChildBounds.right,
                                        childBounds.top - sizeRange.bounds.top,
                                        Math.max(0, nextChildBounds.left - childBounds.right) / 2,
                                        sizeRange.bounds.bottom - childBounds.bottom
                                );
                                break;
                            default:
                                paddingAdjustments = Padding.of(
                                        childBounds.left - sizeRange.bounds.left,
                                        childBounds.top - previousChildBounds.bottom,
                                        sizeRange.bounds.right - childBounds.right,
                                        Math.max(0, nextChildBounds.top - childBounds.bottom) / 2
                                );
                                break;
                        }
                        View childView = views.get(index);
                        ((LinkedList) flow.entries).add(new ViewPadding(childView, paddingAdjustments));
                        previousChildBounds = childBounds;
                        index = index2;
                    }
                }
                if (flow != null) {
                    View flowView = (View) flow.view;
                    ViewAction callback = new ViewAction(0, flowView);
                    // The padding is applied from the view's message queue rather than inside this
                    // run.
                    flowView.post(new ShortcutRefreshTask(flow, 0, callback));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
