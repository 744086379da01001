/*
 * GridLayoutManager whose span count adapts to the width of the RecyclerView it is attached to.
 * setSpanCount stores the preferred count in columnCount. When the manager is attached, or after
 * the first layout if the width is still zero, computeSpanCount derives the actual span count from
 * that preference and ScreenUtils settings. It applies the result through super.setSpanCount, so
 * columnCount keeps the preferred value for later recomputation. The view is held weakly and
 * released on detach.
 */
package com.mivorio.dev623844.app694054;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Dynamic layout manager for grid; automatically chooses number of columns
 * based on view size.
 */

public class ColumnGridLayoutManager extends GridLayoutManager {

    /**
     * Empty whenever the manager is not attached, and in that case computeSpanCount simply returns
     * the preferred count.
     */
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
    /**
     * The preferred column count last passed to the overridden setSpanCount, not the computed span
     * count.
     */
    protected int columnCount;

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // The listener removes itself first so it runs only once. The older removal method is
            // needed below API 16.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Calls the super method so the computed value does not replace columnCount.
            ColumnGridLayoutManager.super.setSpanCount(computeSpanCount(columnCount));
        }
    }

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int computeSpanCount(int preferredSpanCount) {
        RecyclerView rv = recyclerViewRef.get();
        if (rv == null)
            return preferredSpanCount;
        // A width of 0 means the view has not been laid out yet, so the preferred count is used
        // for now and recomputed after layout.
        if (rv.getWidth() == 0) {
            // Wait for layout to finish and recompute
            rv.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(rv));
            return preferredSpanCount;
        }
        Context context = rv.getContext();
        if (ScreenUtils.useAdaptiveColumns(context)) {
            int actualWidth = rv.getWidth();
            // The target column width is the ScreenUtils target width split into the preferred
            // number of columns.
            int targetColumn = ScreenUtils.getTargetWidth(context)/preferredSpanCount;
            int bestDiff = Integer.MAX_VALUE;
            int lastDiff = Integer.MAX_VALUE;
            int resultSpanCount = preferredSpanCount;
            int diff;
            // try up to 9 span counts, picking the one whose column width is closest to the target
            for (int span = preferredSpanCount; span < preferredSpanCount+9; span++) {
                // For example, width 1800, target width 1200 and preferred count 4 give a target
                // column of 300. Spans 4, 5 and 6 give diffs 150, 60 and 0, and span 7 gives 43,
                // which is worse than the previous diff, so the loop stops with 6. The result is
                // never below the preferred count.
                int calColumn = actualWidth/span;
                diff = Math.abs(calColumn - targetColumn);
                if (diff < bestDiff) {
                    resultSpanCount = span;
                    bestDiff = diff;
                }
                else if (diff > lastDiff)
                    break;
                lastDiff = diff;
            }
            return resultSpanCount;
        }
        else {
            return preferredSpanCount;
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerViewRef = new WeakReference<RecyclerView>(view);
        // Recomputes as soon as the view is known. If the view has no width yet, this registers
        // the one-shot layout listener.
        super.setSpanCount(computeSpanCount(columnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int columns) {
        super.setSpanCount(columns);
        // Stored after super so later attaches and layout callbacks recompute from this
        // preference.
        columnCount = columns;
    }
}
