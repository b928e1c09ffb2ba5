/*
 * Keeps a row of text tabs in step with a ViewPager. setViewPager builds one tab per adapter page
 * and registers a page listener. Page scroll callbacks then update the strip's selected position
 * and offset, which drive where the indicator is drawn, and scroll the row so the current tab
 * stays in view. Call setDistributeEvenly before setViewPager, because tab layout params are fixed
 * when the tabs are built.
 */
package com.raldeto.mobile.android.ordering.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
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
 * Tab strip for a ViewPager: one tab per page, titled by the adapter's getPageTitle. Tapping a tab
 * shows its page; paging moves the indicator under the selected tab and scrolls it into view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator colour of the tab at a position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    /**
     * Fill-viewport stretches the strip to the visible width, so equal weights spread across the
     * whole row.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * When true every tab takes an equal share of the width. Call before setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        // The strip reads the colorizer only in onDraw, so it is invalidated to repaint with the
        // new colours.
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * Builds the tabs from the pager's adapter and follows its pages from then on.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared first, so passing null leaves an empty strip.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        // The pager must already have its adapter; the page count and titles are read once, here.
        PagerAdapter adapter = viewPager.getAdapter();
        // A 12 dp padding is converted to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            // This final copy lets each click listener capture its own page index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share. Otherwise each tab wraps
            // its title.
            LinearLayout.LayoutParams params = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tabStrip.addView(tab, params);
        }
        // Places the indicator under the pager's current page before any scroll callback arrives.
        tabStrip.onPageScrolled(viewPager.getCurrentItem(), 0);
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // The row scrolls so the point that fraction of the way into the tab sits at the left
            // edge. For example, a tab at left 200 with width 100 and offset 0.5 scrolls to 250.
            // HorizontalScrollView clamps the value to its range.
            scrollTo(tab.getLeft() + (int) (offset * tab.getWidth()), 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            tabStrip.onPageScrolled(position, 0);
            scrollToTab(position, 0);
            // Marks only the chosen tab as selected, so state-based styling on the TextViews
            // follows the page.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The row of tabs; draws the indicator under the selected tab, sliding towards the next one
     * while the pager scrolls.
     */
    static class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        TabColorizer colorizer;
        int selectedPosition;
        /**
         * Fraction from 0 to 1 of the way from selectedPosition to the next tab.
         */
        float selectionOffset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            // The indicator bar is 3 dp tall, in pixels.
            indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        }

        void onPageScrolled(int position, float offset) {
            selectedPosition = position;
            selectionOffset = offset;
            invalidate();
        }

        int indicatorColor(int position) {
            // Without a colorizer, every tab uses this one fixed colour.
            return colorizer != null ? colorizer.getIndicatorColor(position) : 0xFF33B5E5;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // With no tabs built yet there is nothing to draw under.
            if (getChildCount() == 0) {
                return;
            }
            View selected = getChildAt(selectedPosition);
            int left = selected.getLeft();
            int right = selected.getRight();
            int color = indicatorColor(selectedPosition);
            // Interpolation happens only while moving towards an existing next tab; the last tab
            // never slides.
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View next = getChildAt(selectedPosition + 1);
                // Linear mix of edges. At offset 0.25, with the current left at 0 and the next
                // left at 200, the indicator's left is 50.
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
                // The next tab's colour is weighted by the offset, so at offset 0 the current
                // tab's colour is used unchanged.
                color = blend(indicatorColor(selectedPosition + 1), color, selectionOffset);
            }
            indicatorPaint.setColor(color);
            // The bar covers the bottom indicatorHeight pixels of the strip, from left to right.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }

        /**
         * Mixes two colours, ratio 1 giving the first.
         */
        private static int blend(int first, int second, float ratio) {
            float inverse = 1f - ratio;
            // Each channel is masked to 0-255 and mixed separately; casts truncate. For example,
            // red 0xFFFF0000 and blue 0xFF0000FF at ratio 0.5 give 0xFF7F007F.
            int a = (int) (((first >>> 24) & 0xFF) * ratio + ((second >>> 24) & 0xFF) * inverse);
            int r = (int) (((first >> 16) & 0xFF) * ratio + ((second >> 16) & 0xFF) * inverse);
            int g = (int) (((first >> 8) & 0xFF) * ratio + ((second >> 8) & 0xFF) * inverse);
            int b = (int) ((first & 0xFF) * ratio + (second & 0xFF) * inverse);
            return (a << 24) | (r << 16) | (g << 8) | b;
        }
    }
}
