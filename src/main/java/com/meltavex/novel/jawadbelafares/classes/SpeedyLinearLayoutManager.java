/*
 * Makes a RecyclerView's smooth scroll to a position move at a fixed time per inch of screen
 * rather than the default speed. smoothScrollToPosition builds a LinearSmoothScroller for each
 * call, aims it at the requested position and starts it. The scroller takes its direction from
 * this layout manager and its speed from MILLISECONDS_PER_INCH divided by the screen density.
 */
package com.meltavex.novel.jawadbelafares.classes;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SpeedyLinearLayoutManager extends LinearLayoutManager {

    //This number controls the speed of smooth scrolling
    private static final float MILLISECONDS_PER_INCH = 80f;

    //A custom smooth scroller with a custom scroll speed
    public SpeedyLinearLayoutManager(Context context) {
        super(context);
    }

    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegates to the layout manager so the scroll direction follows its
                        // orientation and reverseLayout setting.
                        return SpeedyLinearLayoutManager.this
                                .computeScrollVectorForPosition(targetPosition);
                    }

                    //This controls the speed of smooth scrolling
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Result is milliseconds per pixel: at 160 dpi this gives 80 / 160 = 0.5
                        // ms, so 1000 pixels take about 500 ms.
                        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                    }
                };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
