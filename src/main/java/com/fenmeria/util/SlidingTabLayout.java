/*
 * Builds one bold, all-caps TextView tab per adapter page inside a TabStrip, and registers an
 * InternalViewPagerListener on the pager. As the pager scrolls, the listener passes the page
 * position and swipe fraction to TabStrip, which redraws the indicator between the current tab and
 * the next one. The same listener scrolls this HorizontalScrollView so that the moving tab stays
 * in view. Colors come from a TabColorizer: the custom one if set, otherwise SimpleTabColorizer
 * cycling through the indicator colors. Tabs are built from the adapter at the moment setViewPager
 * is called, so the pager needs its adapter before that call.
 */
package com.fenmeria.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The tab strip above a ViewPager: one tab per page titled with the adapter's page title, an
 * indicator line under the selected tab that follows the swipe, and thin dividers between tabs.
 * A tap on a tab shows its page.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator (and divider) color of the tab at a position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        /**
         * Dividers use the indicator color unless an implementation overrides this.
         */
        default int getDividerColor(int position) {
            return getIndicatorColor(position);
        }
    }

    private static final int TAB_PADDING_DIPS = 16;
    private static final int TAB_TEXT_SIZE_SP = 12;
    private static final int INDICATOR_THICKNESS_DIPS = 3;
    private static final int DIVIDER_THICKNESS_DIPS = 1;
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

    private final TabStrip tabStrip;
    /**
     * Width kept visible to the left of the selected tab when scrolling: 24 dp converted to
     * pixels.
     */
    private final int titleOffset;
    private ViewPager viewPager;
    private InternalViewPagerListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width when the tabs fit, so the weighted tabs spread
        // across it.
        setFillViewport(true);
        titleOffset = dip(24);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private int dip(int value) {
        // Converts dp to pixels with the screen density and truncates; e.g. 24 dp at density 2.0
        // gives 48.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Replaces the single indicator color (and the colors set before) with a colorizer.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        // A custom colorizer takes precedence over defaultTabColorizer until
        // setSelectedIndicatorColors clears it.
        tabStrip.customTabColorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * Colors the indicator; with several colors the tabs take them in turn.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.customTabColorizer = null;
        tabStrip.defaultTabColorizer.indicatorColors = colors;
        tabStrip.invalidate();
    }

    /**
     * Builds the tabs from the pager's adapter and follows its page changes.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs and the listener on the previous pager are removed first, so the old pager no
        // longer drives this strip; a null pager leaves it empty.
        tabStrip.removeAllViews();
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            pageChangeListener = null;
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            pageChangeListener = new InternalViewPagerListener();
            viewPager.addOnPageChangeListener(pageChangeListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter no tabs are built, and none appear unless setViewPager runs again.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = createDefaultTabView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tabView.setText(title == null ? "" : title);
            final int position = i;
            // position is a per-tab copy of i, so each tab opens its own page.
            tabView.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabView.setSelected(i == viewPager.getCurrentItem());
            // A width of 0 with weight 1 gives every tab an equal share of the strip's width.
            tabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);
        int padding = dip(TAB_PADDING_DIPS);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabStripChildCount = tabStrip.getChildCount();
        // An index with no tab is ignored.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // Example: tab 2 with left 400 px and offset 50 gives 450, minus titleOffset (48 px at
            // density 2) gives 402; the scroll view clamps this to its scrollable range.
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // The first tab at rest scrolls to 0, with no titleOffset subtracted.
            if (tabIndex > 0 || positionOffset > 0) {
                // keeps part of the previous tab in view
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // positionOffset is the fraction of the swipe toward page position + 1; e.g. 0.5 on a
            // 200 px tab adds 100 px of scroll.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already moves the indicator; it is moved
            // directly here only when the pager is idle.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Selected state is updated on every page change, whatever the scroll state.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
        }
    }

    private static class SimpleTabColorizer implements TabColorizer {
        private int[] indicatorColors = {DEFAULT_INDICATOR_COLOR};

        @Override
        public int getIndicatorColor(int position) {
            // Colors repeat by position modulo their count; with two colors, tab 3 takes the
            // second.
            return indicatorColors[position % indicatorColors.length];
        }
    }

    /**
     * The row of tabs; draws the indicator under the selected tab and the dividers between tabs.
     */
    private class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final Paint dividerPaint = new Paint();
        private final int indicatorThickness;
        private final SimpleTabColorizer defaultTabColorizer = new SimpleTabColorizer();
        private TabColorizer customTabColorizer;
        /**
         * Tab the indicator starts from, and the fraction from 0 to 1 of the way to the next tab;
         * both are set by onViewPagerPageChanged.
         */
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; this turns on the indicator and divider
            // drawing.
            setWillNotDraw(false);
            indicatorThickness = dip(INDICATOR_THICKNESS_DIPS);
            dividerPaint.setStrokeWidth(dip(DIVIDER_THICKNESS_DIPS));
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        private TabColorizer colorizer() {
            return customTabColorizer != null ? customTabColorizer : defaultTabColorizer;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            int childCount = getChildCount();
            TabColorizer tabColorizer = colorizer();
            if (childCount > 0) {
                View selectedTitle = getChildAt(selectedPosition);
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                int color = tabColorizer.getIndicatorColor(selectedPosition);
                // During a swipe, the indicator's edges and color move linearly toward the next
                // tab; e.g. a tab spanning 0..200 with the next at 200..400 and offset 0.25 gives
                // 50..250.
                if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                    int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                    if (color != nextColor) {
                        color = blendColors(nextColor, color, selectionOffset);
                    }
                    View nextTitle = getChildAt(selectedPosition + 1);
                    left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
                    right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
                }
                indicatorPaint.setColor(color);
                canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
            }
            // Each divider sits at a tab's right edge, inset by a quarter of the height at top and
            // bottom, e.g. 12 to 36 px on a 48 px strip; the last tab has none.
            int dividerHeightMargin = height / 4;
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                dividerPaint.setColor(tabColorizer.getDividerColor(i));
                canvas.drawLine(child.getRight(), dividerHeightMargin, child.getRight(), height - dividerHeightMargin,
                        dividerPaint);
            }
        }
    }

    /**
     * Mixes two colors: ratio 1 gives color1, 0 gives color2.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Alpha is dropped, so the result is opaque; e.g. red values 200 and 100 at ratio 0.25
        // give 125.
        float inverseRation = 1f - ratio;
        float r = Color.red(color1) * ratio + Color.red(color2) * inverseRation;
        float g = Color.green(color1) * ratio + Color.green(color2) * inverseRation;
        float b = Color.blue(color1) * ratio + Color.blue(color2) * inverseRation;
        return Color.rgb((int) r, (int) g, (int) b);
    }
}
