package app.rallatro.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.samsung.android.app.rallatro.edgepanel.RallaTroPanelProvider;

/**
 * A Runnable that dispatches on kind. Kind 0 sets up a touch delegate, and any other value
 * handles a package.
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
                View targetView = (View) target;
                targetView.getHitRect(rect);
                int x = (int) targetView.getX();
                int y = (int) targetView.getY();
                rect.top -= y;
                // The right and bottom edges are extended by the second view's size minus the
                // target's size, offset by the target's position. This widens the hit area to
                // cover that view.
                rect.bottom = ((View) context).getHeight() - y - targetView.getHeight() + rect.bottom;
                rect.left -= x;
                rect.right = ((View) context).getWidth() - x - targetView.getWidth() + rect.right;
                TouchDelegate touchDelegate = new TouchDelegate(rect, targetView);
                ((View) data).setTouchDelegate(touchDelegate);
                return;
            }
            default: {
                String pkgName = (String) data;
                RallaTroPanelProvider.updatePackage((RallaTroPanelProvider) target, (Context) context, pkgName);
                return;
            }
        }
    }
}
