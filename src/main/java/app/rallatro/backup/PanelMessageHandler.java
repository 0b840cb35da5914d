package app.rallatro.backup;

import app.lorrolio.support.DeviceTypeUtils;
import app.task.items.EdgeItem;
import app.rallatro.util.DelegatingRunnable;
import app.rallatro.util.HapticUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.app.rallatro.edgepanel.RallaTroPanelProvider;
import com.samsung.android.app.rallatro.edgepanel.TaskItemView;
import com.samsung.android.app.rallatro.edgepanel.TaskPanelContainer;

import app.task.LoadTask;

import java.util.List;

/**
 * The meaning of owner depends on what: 0 expects RallaTroBackupThread, 1 RecyclerView, 2
 * TaskItemView and 3 RallaTroPanelProvider. A mismatch fails at the cast.
 */
public final class PanelMessageHandler extends Handler {
    public final int what;
    public final Object owner;


    @Override
    public void dispatchMessage(Message msg) {
        TaskItemView itemView;
        switch (what) {
            default:
                super.dispatchMessage(msg);
                return;


            // For what 2 this override handles messages directly, so neither handleMessage nor
            // posted Runnables run for this handler.
            case 2:
                itemView = (TaskItemView) owner;
                switch (msg.what) {
                    case 1:
                        // Long-long click needs both flags and a listener; otherwise the message
                        // is ignored.
                        if (!itemView.longClickEnabled || !itemView.dragMode) break;
                        if (itemView.itemLongClickListener == null) break;
                        LoadTask loadTask = (LoadTask) itemView.itemLongClickListener;
                        Log.i("RallaTro.Panel", "onLongLongClick()");
                        // Ignored while the keyguard is both locked and secure.
                        if (TaskPanelContainer.getKeyguardManager(((TaskPanelContainer) ((LoadTask) (loadTask)).target)).isKeyguardLocked() &&
                                TaskPanelContainer.getKeyguardManager(((TaskPanelContainer) ((LoadTask) (loadTask)).target)).isKeyguardSecure()
                        ) {
                            break;
                        }
                        if (!TaskPanelContainer.isDraggable(((TaskPanelContainer) ((LoadTask) (loadTask)).target)))
                            break;
                        if (TaskPanelContainer.getDraggingView(((TaskPanelContainer) ((LoadTask) (loadTask)).target)) == null)
                            break;
                        if (itemView.isEmpty())
                            break;
                        // Disabled before the item is read, so it stays off even when a null item
                        // ends the handling here.
                        itemView.setHapticFeedbackEnabled(false);
                        EdgeItem item = itemView.getItem();
                        if (item == null) break;
                        // On success only items of type 4 vibrate. On failure the current dragging
                        // view is handed back to resetDraggingView.
                        if (TaskPanelContainer.handleLongLongClick(((TaskPanelContainer) ((LoadTask) (loadTask)).target), item)) {
                            if (item.itemType == 4) {
                                HapticUtils.vibrateHapticFeedback(
                                        TaskPanelContainer.getPanelContext(((TaskPanelContainer) ((LoadTask) (loadTask)).target))
                                );
                            }
                        } else {
                            TaskPanelContainer.resetDraggingView(((TaskPanelContainer) ((LoadTask) (loadTask)).target), TaskPanelContainer.getDraggingView(((TaskPanelContainer) ((LoadTask) (loadTask)).target)));
                        }
                        break;

                    case 0:
                        if (!itemView.longPressPending || itemView.itemLongClickListener == null)
                            break;
                        LoadTask loadTask1 = (LoadTask) itemView.itemLongClickListener;
                        Log.i("RallaTro.Panel", "onLongClick()");
                        // If the settings activity is among the visible tasks, the long click is
                        // re-armed without being handled.
                        List visibleTasks = DeviceTypeUtils.getVisibleTasks();
                        if (visibleTasks != null) {

                            for (Object runningTaskInfo : visibleTasks) {
                                android.app.ActivityManager.RunningTaskInfo rti =
                                        (android.app.ActivityManager.RunningTaskInfo) runningTaskInfo;

                                if (rti.baseActivity == null) {
                                    continue;
                                }
                                if (!"com.samsung.android.app.rallatro.settings.RallaTroSettings".equals(rti.baseActivity.getClassName())) {
                                    continue;
                                }
                                itemView.longClickEnabled = true;
                                return;
                            }
                        }

                        if (!itemView.isEmpty())
                            TaskPanelContainer.handleItemLongClick(((TaskPanelContainer) ((LoadTask) (loadTask1)).target), itemView);

                        // Every path that reaches here re-arms the long click, even for an empty
                        // view.
                        itemView.longClickEnabled = true;
                        break;
                }
                return;
        }

    }

    public PanelMessageHandler(Object owner, Looper looper, int what) {
        super(looper);
        this.what = what;
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (what) {
            default:
                super.handleMessage(msg);
                return;


            case 0:
                // Only message 2 matters here; it clears busy, which the backup thread checks
                // before writing.
                if (msg.what == 2)
                    ((RallaTroBackupThread) owner).busy = false;
                return;

            case 1:
                switch (msg.what) {
                    case 0:
                        // No adapter means no hover scrolling for this message; it is dropped
                        // without rescheduling.
                        if (((RecyclerView) owner).m == null) {
                            Log.e("SeslRecyclerView", "No adapter attached; skipping MSG_HOVERSCROLL_MOVE");
                            return;
                        }
                        long currentTimeMillis = System.currentTimeMillis();
                        ((RecyclerView) owner).N1 = (currentTimeMillis - ((RecyclerView) owner).O1) / 1000L;
                        // Throttle: returns early while less than P1 or Q1 ms have passed since
                        // R1, depending on which flag is set.
                        if ((((RecyclerView) owner).G1 &&
                                currentTimeMillis - ((RecyclerView) owner).R1 < ((RecyclerView) owner).P1) || (((RecyclerView) owner).a1_3 &&
                                currentTimeMillis - ((RecyclerView) owner).R1 < ((RecyclerView) owner).Q1)) {
                            return;
                        }
                        if (((RecyclerView) owner).G1 && !((RecyclerView) owner).U1) {
                            if (((RecyclerView) owner).g0 != null)
                                ((RecyclerView) owner).V1 = 1;
                            ((RecyclerView) owner).U1 = true;
                        }
                        boolean vertical = ((RecyclerView) owner).n.e();
                        boolean horizontal = ((RecyclerView) owner).n.d();
                        boolean rtl = ((RecyclerView) owner).n.y() == 1;
                        boolean canScrollForward = ((RecyclerView) owner).m();
                        boolean canScrollBackward = ((RecyclerView) owner).n();
                        // Unit 1 is dip; the +0.5 before truncation rounds to the nearest pixel,
                        // for example 28 px. Elapsed seconds of 0–2 keep 28, 3 gives 30, 4 gives
                        // 33, and 5 or more gives 36, each percentage being truncated.
                        int distance = (int) (TypedValue.applyDimension(1, RecyclerView.A2, ((RecyclerView) owner).s0.getResources().getDisplayMetrics()) + 0.5F);
                        ((RecyclerView) owner).L1 = distance;
                        // The step grows with the number of seconds the hover has lasted.
                        if (((RecyclerView) owner).N1 > 2L && ((RecyclerView) owner).N1 < 4L) {
                            ((RecyclerView) owner).L1 = distance + (int) (distance * 0.1D);
                        } else if (((RecyclerView) owner).N1 >= 4L && ((RecyclerView) owner).N1 < 5L) {
                            ((RecyclerView) owner).L1 = distance + (int) (distance * 0.2D);
                        } else if (((RecyclerView) owner).N1 >= 5L) {
                            ((RecyclerView) owner).L1 = distance + (int) (distance * 0.3D);
                        }
                        // S1 == 2 scrolls with a negative distance and other values with a
                        // positive one, with the sign swapped for horizontal RTL.
                        if (((RecyclerView) owner).S1 == 2) {
                            if (horizontal && rtl) {
                                distance = ((RecyclerView) owner).L1;
                            } else {
                                distance = ((RecyclerView) owner).L1 * -1;
                            }
                            // Runs only when S1 differs from the last recorded e2 while d2 is set,
                            // and it records S1 as the new e2.
                            if (((RecyclerView) owner).e2 != ((RecyclerView) owner).S1 && ((RecyclerView) owner).d2) {
                                ((RecyclerView) owner).l1 = null;
                                ((RecyclerView) owner).n1_2 = 0;
                                ((RecyclerView) owner).m1 = ((RecyclerView) owner).g2;
                                ((RecyclerView) owner).e2 = ((RecyclerView) owner).S1;
                                ((RecyclerView) owner).d2 = true;
                            }
                        } else {
                            if (horizontal && rtl) {
                                distance = ((RecyclerView) owner).L1 * -1;
                            } else {
                                distance = ((RecyclerView) owner).L1;
                            }
                            if (((RecyclerView) owner).e2 != ((RecyclerView) owner).S1 && ((RecyclerView) owner).d2) {
                                ((RecyclerView) owner).l1 = null;
                                ((RecyclerView) owner).n1_2 = 0;
                                ((RecyclerView) owner).m1 = ((RecyclerView) owner).f2;
                                ((RecyclerView) owner).e2 = ((RecyclerView) owner).S1;
                                ((RecyclerView) owner).d2 = true;
                            }
                        }
                        // Nothing scrolls without a last child, and no glow is shown either.
                        if (((RecyclerView) owner).getChildAt(((RecyclerView) owner).getChildCount() - 1) != null) {
                            // The sign picks which end must still be scrollable: negative needs
                            // backward, positive needs forward.
                            if ((distance < 0 && canScrollBackward) || (distance > 0 && canScrollForward)) {
                                ((RecyclerView) owner).B0(horizontal ? 1 : 2, 1);
                                int dx;
                                int dy;
                                if (horizontal) {
                                    // This second RTL flip cancels the one above, so dx has the
                                    // same sign for LTR and RTL in either direction.
                                    if (rtl) {
                                        dx = -distance;
                                    } else {
                                        dx = distance;
                                    }
                                } else {
                                    dx = 0;
                                }
                                if (vertical) {
                                    dy = distance;
                                } else {
                                    dy = 0;
                                }
                                if (!((RecyclerView) owner).x(dx, dy, 1, null, null)) {
                                    ((RecyclerView) owner).s0(dx, dy, null, 0);
                                    ((RecyclerView) owner).setScrollState(1);
                                } else {
                                    ((RecyclerView) owner).j(distance);
                                }
                                ((RecyclerView) owner).l2.sendEmptyMessageDelayed(0, 0L);
                                // Each step queues the next with zero delay, so scrolling repeats
                                // until an early return or an end is reached.
                                return;
                            }
                            boolean showGlow = false;
                            // Overscroll modes: 0 always glows, 2 never glows, and 1 glows only
                            // when the content does not fit, meaning some items are off screen or
                            // the edge children cross the padding.
                            switch (((RecyclerView) owner).getOverScrollMode()) {
                                case 1:
                                    int childCount = ((RecyclerView) owner).getChildCount();
                                    // An empty list never glows in mode 1.
                                    if (childCount != 0) {
                                        if (childCount != ((RecyclerView) owner).m.b()) {
                                            showGlow = true;
                                        } else {
                                            Rect listPadding = ((RecyclerView) owner).b2;
                                            showGlow = ((RecyclerView) owner).getChildAt(0).getTop() < listPadding.top
                                                    || ((RecyclerView) owner).getChildAt(childCount - 1).getBottom()
                                                    > ((RecyclerView) owner).getHeight() - listPadding.bottom;
                                        }
                                    }
                                    break;
                                case 0:
                                    showGlow = true;
                                    break;
                                case 2:
                                default:
                                    break;
                            }
                            // T1 limits the glow to once; it stays set after this message.
                            if (showGlow && !((RecyclerView) owner).T1) {
                                if (horizontal) {
                                    ((RecyclerView) owner).A();
                                    ((RecyclerView) owner).B();
                                } else {
                                    ((RecyclerView) owner).C();
                                    ((RecyclerView) owner).z();
                                }
                                // Glow side follows S1 the same way the scroll sign did. Other S1
                                // values add no glow but still invalidate and set T1.
                                if (((RecyclerView) owner).S1 == 2) {
                                    if (horizontal) {
                                        ((RecyclerView) owner).H.onAbsorb(10000);
                                        if (!((RecyclerView) owner).J.isFinished())
                                            ((RecyclerView) owner).J.onRelease();
                                    } else {
                                        ((RecyclerView) owner).I.onAbsorb(10000);
                                        if (!((RecyclerView) owner).K.isFinished())
                                            ((RecyclerView) owner).K.onRelease();
                                    }
                                } else if (((RecyclerView) owner).S1 == 1) {
                                    if (horizontal) {
                                        ((RecyclerView) owner).J.onAbsorb(10000);
                                        if (!((RecyclerView) owner).H.isFinished())
                                            ((RecyclerView) owner).H.onRelease();
                                    } else {
                                        ((RecyclerView) owner).K.onAbsorb(10000);
                                        RecyclerView.c((RecyclerView) owner, 1);
                                        ((RecyclerView) owner).l(1);
                                        if (!((RecyclerView) owner).I.isFinished())
                                            ((RecyclerView) owner).I.onRelease();
                                    }
                                }
                                ((RecyclerView) owner).invalidate();
                                ((RecyclerView) owner).T1 = true;
                            }
                            if (((RecyclerView) owner).M == 1)
                                ((RecyclerView) owner).setScrollState(0);
                            // Set even without a glow, so later messages do not try again while T1
                            // stays set.
                            if (!showGlow && !((RecyclerView) owner).T1)
                                ((RecyclerView) owner).T1 = true;
                        }
                        return;
                }
                return;

            case 3:
                int i = msg.what;
                switch (i) {
                    case 1:
                        Bundle rallaTroData = msg.getData();

                        String pkgName = rallaTroData.getString("pkgName");
                        String action = rallaTroData.getString("action");
                        if (RallaTroPanelProvider.debug)
                            Log.i("RallaTro.Provider", " pkgName :" + pkgName + " action :" + action);
                        Context appContext = ((RallaTroPanelProvider) owner).appContext;
                        Log.i("RallaTro.Provider", "updateRallaTroItem: ");
                        // Both extras are required; a message missing either does nothing.
                        if (action != null && pkgName != null) {
                            if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
                                ((RallaTroPanelProvider) owner).removeRallaTroItem(appContext, pkgName);

                            } else if ("android.intent.action.PACKAGE_CHANGED".equals(action)) {
                                Log.i("RallaTro.Provider", "performActionPackageChanged: ");
                                // A package that cannot be found is left as is. A disabled package
                                // is removed, and an enabled one is refreshed after a 1200 ms
                                // delay.
                                ApplicationInfo appInfo = com.bumptech.glide.c_2.j(appContext.getPackageManager(), pkgName);
                                if (appInfo != null) {
                                    if (!appInfo.enabled) {
                                        ((RallaTroPanelProvider) owner).removeRallaTroItem(appContext, pkgName);
                                    } else {
                                        ((RallaTroPanelProvider) owner).handler.postDelayed(new DelegatingRunnable(((RallaTroPanelProvider) owner), appContext, pkgName, 2), 1200L);
                                    }
                                }

                            }
                        }

                        return;

                    case 201:
                        Intent captureIntent = new Intent("com.samsung.android.capture.ScreenshotExecutor");
                        // Delivered only to receivers holding the named permission.
                        captureIntent.putExtra("capturedOrigin", 3);
                        ((RallaTroPanelProvider) owner).appContext.sendBroadcast(captureIntent, "com.samsung.permission.CAPTURE");
                        return;
                }
                return;
        }

    }

}
