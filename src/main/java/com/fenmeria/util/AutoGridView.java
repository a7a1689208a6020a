/*
 * Evens out row heights after each layout: onLayout walks the children a row at a time, measures
 * every cell at its current width with free height, and gives each cell the row's tallest height.
 * setNumColumns keeps its own copy of the column count for this walk.
 */
package com.fenmeria.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * A GridView whose cells of one row all take the height of the tallest cell of that row, so
 * cards of different text lengths line up.
 */
public class AutoGridView extends GridView {
    private int numColumns = 1;

    public AutoGridView(Context context) {
        super(context);
    }

    public AutoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        super.setNumColumns(numColumns);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // When getNumColumns() gives no positive count, the count last passed to setNumColumns is
        // used, or 1 if none was passed.
        int columns = getNumColumns() > 0 ? getNumColumns() : numColumns;
        int childCount = getChildCount();
        if (columns <= 1 || childCount == 0) {
            return;
        }
        // Rows are counted from the first visible child, which always starts a row.
        for (int rowStart = 0; rowStart < childCount; rowStart += columns) {
            // With 3 columns and 7 children the rows are 0-2, 3-5 and 6, and Math.min cuts the
            // last row short.
            int rowEnd = Math.min(rowStart + columns, childCount);
            int maxHeight = 0;
            for (int i = rowStart; i < rowEnd; i++) {
                View child = getChildAt(i);
                // A minimum left from an earlier pass would hold the measured height up, so it is
                // cleared before measuring.
                if (child.getMinimumHeight() != 0) child.setMinimumHeight(0);
                child.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
            for (int i = rowStart; i < rowEnd; i++) {
                View child = getChildAt(i);
                // Only cells of another height are changed, so once a row is even, a later pass
                // changes nothing.
                if (child.getHeight() != maxHeight) {
                    child.setMinimumHeight(maxHeight);
                    child.getLayoutParams().height = maxHeight;
                    child.requestLayout();
                }
            }
        }
    }
}
