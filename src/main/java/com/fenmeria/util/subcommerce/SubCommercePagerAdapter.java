/*
 * Supplies the subscription offer's ViewPager with pages built in code. Each page is a centred
 * vertical LinearLayout holding a bold title and a description, taken from two parallel string
 * arrays by position. The pager asks getCount for the number of pages, calls instantiateItem to
 * build and attach a page, and calls destroyItem to detach it. Pages are matched to their keys by
 * identity through isViewFromObject.
 */
package com.fenmeria.util.subcommerce;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.fenmeria.R;
import com.fenmeria.activity.LoginActivity;

/**
 * The pages of the subscription offer dialog: one page per feature the subscription opens (its
 * title and description), seven pages in the order the offer points at (0 to 6).
 */
public class SubCommercePagerAdapter extends PagerAdapter {
    /**
     * TITLES and DESCRIPTIONS are read with the same index, so both must keep the same length and
     * order.
     */
    private static final int[] TITLES = {R.string.adtitle1, R.string.adtitle2, R.string.adtitle3, R.string.adtitle4,
            R.string.adtitle5, R.string.adtitle6, R.string.adtitle8};
    private static final int[] DESCRIPTIONS = {R.string.addesc1, R.string.addesc2, R.string.addesc3, R.string.addesc4,
            R.string.addesc5, R.string.addesc6, R.string.addesc8};

    @Override
    public int getCount() {
        // The count comes from TITLES alone, so DESCRIPTIONS must be at least as long or the last
        // pages fail to build.
        return TITLES.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so a plain identity check is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        // 16 dp converted to pixels for the screen density, for example 32 px at density 2.0. The
        // same value pads the whole page and the gap above the description.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        page.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        // Both texts are looked up through LoginActivity's string resources, not through the
        // container's context.
        title.setText(LoginActivity.getStringResources().getString(TITLES[position]));
        title.setTypeface(null, Typeface.BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        page.addView(title);

        TextView description = new TextView(context);
        description.setText(LoginActivity.getStringResources().getString(DESCRIPTIONS[position]));
        description.setGravity(Gravity.CENTER);
        description.setPadding(0, padding, 0, 0);
        page.addView(description);

        // The page must be attached here, because the pager expects instantiateItem to add the
        // view it returns.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
