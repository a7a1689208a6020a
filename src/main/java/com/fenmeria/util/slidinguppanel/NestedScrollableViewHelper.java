package com.fenmeria.util.slidinguppanel;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.sothree.slidinguppanel.ScrollableViewHelper;

/**
 * Lets the sliding panel tell how far a NestedScrollView inside it is scrolled, so dragging the
 * panel down only starts once the content is scrolled to its top.
 */
public class NestedScrollableViewHelper extends ScrollableViewHelper {
    @Override
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
        if (scrollableView instanceof NestedScrollView) {
            NestedScrollView nestedScrollView = (NestedScrollView) scrollableView;
            if (isSlidingUp) {
                return nestedScrollView.getScrollY();
            }
            View child = nestedScrollView.getChildAt(0);
            return child == null ? 0 : child.getBottom() - (nestedScrollView.getHeight() + nestedScrollView.getScrollY());
        }
        return super.getScrollableViewScrollPosition(scrollableView, isSlidingUp);
    }
}
