package app.rallatro.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import androidx.emoji2.text.q_2;

import com.samsung.android.app.rallatro.edgepanel.RallaTroPanelProvider;

import java.util.concurrent.ThreadPoolExecutor;

import device.DeviceTypeUtils;
import emoji.EmojiFontConfig;
import rallatro.util.RallaTroHelper;

/**
 * A Runnable that dispatches on kind. Kind 0 sets up a touch delegate, kind 1 loads the emoji
 * font, and any other value handles a package.
 */
public final class DelegatingRunnable implements Runnable {
    public final int kind;

    // What the other fields hold depends on 'kind'
    public final Object target;
    public final Object context;
    public final Object data;

    public DelegatingRunnable(Object target, Object context, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.context = context;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Widens the target's touch area to the bounds of the second view.
                Rect rect = new Rect();
                View viewEmoji = (View) target;
                viewEmoji.getHitRect(rect);
                int translationX = (int) viewEmoji.getX();
                int translationY = (int) viewEmoji.getY();
                rect.top -= translationY;
                // The right and bottom edges are extended by the second view's size minus the
                // target's size, offset by the target's position. This widens the hit area to
                // cover that view.
                rect.bottom = ((View) context).getHeight() - translationY - viewEmoji.getHeight() + rect.bottom;
                rect.left -= translationX;
                rect.right = ((View) context).getWidth() - translationX - viewEmoji.getWidth() + rect.right;
                TouchDelegate touchDelegate = new TouchDelegate(rect, viewEmoji);
                ((View) data).setTouchDelegate(touchDelegate);
                return;
            }
            case 1: {
                androidx.emoji2.text.k_2 emojiCompat = (androidx.emoji2.text.k_2) target;
                RallaTroHelper rallaTroHelper = (RallaTroHelper) context;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) data;
                emojiCompat.getClass();
                try {
                    EmojiFontConfig config = DeviceTypeUtils.createEmojiConfig(emojiCompat.b);
                    if (config == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    q_2 fontLoader = (q_2) ((androidx.emoji2.text.h) config.metadataLoader);
                    // The executor is assigned under the loader's lock d.
                    synchronized (fontLoader.d) {
                        fontLoader.f = threadPoolExecutor;
                    }
                    ((androidx.emoji2.text.h) config.metadataLoader).a(new androidx.emoji2.text.j_2(rallaTroHelper, threadPoolExecutor));
                    return;
                } catch (Throwable th) {
                    // On any failure the error is reported and the executor is shut down, so it is
                    // not left running.
                    rallaTroHelper.onError(th);
                    threadPoolExecutor.shutdown();
                    return;
                }
            }
            default: {
                String pkgName = (String) data;
                RallaTroPanelProvider.updatePackage((RallaTroPanelProvider) target, (Context) context, pkgName);
                return;
            }
        }
    }
}
