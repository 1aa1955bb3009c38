/*
 * Item decoration that pads all four sides of each RecyclerView item by the same gap. The gap is
 * given in dp and converted to pixels once.
 */
package com.mivorio.dev230101.app312299;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(Context context, float dp) {
        // The cast truncates. At density 1.5, 4 dp gives exactly 6 px, but 2.5 dp gives 3.75 and
        // becomes 3 px. Neighbouring items each add the gap, so the space between them is twice
        // this value.
        space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
