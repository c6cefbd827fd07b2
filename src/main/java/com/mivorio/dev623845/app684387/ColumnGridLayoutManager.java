/*
 * A GridLayoutManager that can choose its column count from the RecyclerView's measured width when
 * DisplayUtils enables adaptive columns. On attach it keeps a weak reference to the view and
 * recomputes the span count. If the view has no width yet, it registers a one-shot global layout
 * listener that recomputes once layout has produced a width. Detach clears the reference, so any
 * later computation falls back to the count passed in.
 */
package com.mivorio.dev623845.app684387;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * A weak reference does not keep the view from being collected. It starts empty, so
     * computeSpanCount returns the default count until onAttachedToWindow fills it.
     */
    protected WeakReference<RecyclerView> recyclerRef = new WeakReference<>(null);
    /**
     * The constructor's count, kept separately because setSpanCount changes the current span
     * count; each recomputation starts from this value rather than the last result.
     */
    private final int defaultSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        defaultSpanCount = spanCount;
    }

    protected final int computeSpanCount(int defaultSpanCount) {
        RecyclerView rv = recyclerRef.get();
        if (null == rv) {
            return defaultSpanCount;
        }
        if (0 == rv.getWidth()) {
            // A width of 0 means the view has not been laid out yet; the updater runs
            // computeSpanCount again after the next global layout.
            rv.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(rv));
            return defaultSpanCount;
        }
        Context context = rv.getContext();
        if (DisplayUtils.useAdaptiveColumns(context)) {
            int recyclerWidth = rv.getWidth();
            // The loop tries the default count through default + 8 and keeps the count whose
            // column width is closest to this target. Example: base width 720 and default 2 give a
            // target of 360; at width 1080, 2 spans give diff 180, 3 give 0 (best), 4 give 270
            // with diff 90, which exceeds the previous 0 and breaks, so 3 is returned.
            int baseColumnWidth = DisplayUtils.getBaseWidth(context) / defaultSpanCount;
            int bestSpanCount = defaultSpanCount;
            int bestDiff = Integer.MAX_VALUE;
            int prevDiff = bestDiff;
            for (int i = 0; i < 9; ++i) {
                int spans = defaultSpanCount + i;
                int actualColumnWidth = recyclerWidth / spans;
                int diff = Math.abs(actualColumnWidth - baseColumnWidth);
                if (diff < bestDiff) {
                    bestSpanCount = spans;
                    bestDiff = diff;
                } else if (diff > prevDiff) {
                    // Column width shrinks as spans grow, so once the diff starts rising it will
                    // not fall back toward the target.
                    break;
                }
                prevDiff = diff;
            }
            // we've found the spanCount which will give us the bestDiff, return!
            return bestSpanCount;
        }
        // adaptive columns are not used - just return the default count
        return defaultSpanCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerRef = new WeakReference<>(view);
        // Recomputes from the count given at construction.
        setSpanCount(computeSpanCount(defaultSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerRef = new WeakReference<>(null);
    }

    /**
     * It holds a strong reference to the view until its first callback and removes itself there,
     * so it runs only once per registration.
     */
    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public final void onGlobalLayout() {
            final View view = this.recyclerView;
            // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // recompute the span count now that the width is known
            GridLayoutManager layoutManager = (GridLayoutManager)this.recyclerView.getLayoutManager();
            layoutManager.setSpanCount(computeSpanCount(defaultSpanCount));
        }
    }

}
