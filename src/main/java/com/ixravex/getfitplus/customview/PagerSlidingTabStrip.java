/*
 * Draws a scrollable tab row bound to a ViewPager. setViewPager builds one TextView per page from
 * the adapter and registers mPageListener, whose callbacks keep mCurrentPosition and
 * mCurrentPositionOffset in step with the pager. onDraw reads those two fields to slide the
 * indicator between tabs, and updateSelectedTab marks the selected tab and scrolls the strip to
 * keep it visible. The styling setters restyle existing tabs through updateTabStyles, so they take
 * effect whether called before or after setViewPager.
 */
package com.ixravex.getfitplus.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixravex.getfitplus.R;

/**
 * A row of text tabs, one per page of a ViewPager, titled by the adapter's getPageTitle. Tapping a
 * tab shows its page; the current tab is underlined by an indicator that follows the page scroll.
 * The strip adds its own page listener, so a listener the pager already has keeps working.
 */
public final class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Only child of the scroll view. It holds the tabs in page order, so a child's index equals
     * its page index.
     */
    private final LinearLayout mTabsContainer;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager mPager;

    /**
     * Page under the indicator's left edge. onDraw draws nothing when this is not a valid tab
     * index.
     */
    private int mCurrentPosition = 0;

    /**
     * Fraction from 0 to 1 of the way from mCurrentPosition toward the next page, as the pager
     * reports it while scrolling.
     */
    private float mCurrentPositionOffset = 0f;

    /**
     * Last reported scroll state. onPageSelected reads it to decide whether to move
     * mCurrentPosition itself.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    private final int mIndicatorColor;

    /**
     * Translucent black (alpha 0x1A), so the underline darkens whatever background lies beneath
     * it.
     */
    private final int mUnderlineColor = 0x1A000000;

    private int mIndicatorHeight;

    private final int mUnderlineHeight;

    private final int mTabPadding;

    private final int mScrollOffset;

    private final int mTabBackgroundResId;

    private boolean mShouldExpand;

    private int mTabTextColor = 0xFF666666;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(final int _position, final float _positionOffset,
                                   final int _positionOffsetPixels) {
            mCurrentPosition = _position;
            mCurrentPositionOffset = _positionOffset;
            // Repaints on every scroll frame so the indicator follows the finger.
            invalidate();
        }

        @Override
        public void onPageSelected(final int _position) {
            // While the pager moves, onPageScrolled places the indicator. When it is idle, as for a
            // setCurrentItem before the first layout, the position is taken here.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mCurrentPosition = _position;
            }
            // Selection and auto-scroll happen for every selected page, whether or not the pager
            // is idle.
            updateSelectedTab(_position);
        }

        @Override
        public void onPageScrollStateChanged(final int _state) {
            mScrollState = _state;
        }
    };

    public PagerSlidingTabStrip(Context _context, AttributeSet _attrs) {
        super(_context, _attrs);
        // Lets the tabs container stretch to the strip's full width, which the equal-weight expand
        // mode needs.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default. Without this call, neither the underline nor the
        // indicator would ever be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        // Of the strip's attributes, the layouts set only tabBackground.
        final TypedArray a = _context.obtainStyledAttributes(_attrs, R.styleable.PagerSlidingTabStrip);
        mTabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_tabBackground, 0);
        a.recycle();

        // The sizes below are dp converted to pixels and truncated: at density 2 the indicator is
        // 6 px high and each side's tab padding is 24 px.
        final float density = getResources().getDisplayMetrics().density;
        mIndicatorColor = getResources().getColor(R.color.custom_green_text_color);
        mIndicatorHeight = (int) (3 * density);
        mUnderlineHeight = (int) (1 * density);
        mTabPadding = (int) (12 * density);
        mScrollOffset = (int) (50 * density);

        mTabsContainer = new LinearLayout(_context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The pager must already have its adapter: the tabs are built from it once, here.
     */
    public final void setViewPager(final ViewPager _pager) {
        mPager = _pager;
        mPager.addOnPageChangeListener(mPageListener);

        // Drops the tabs of an earlier call, so binding again does not append a second set.
        mTabsContainer.removeAllViews();
        final PagerAdapter adapter = _pager.getAdapter();
        // The tab count is fixed here. Pages the adapter gains later get no tab until setViewPager
        // runs again.
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        updateTabStyles();
        // Starts the indicator on the pager's current page with no offset, since no scroll event
        // has arrived yet.
        mCurrentPosition = _pager.getCurrentItem();
        mCurrentPositionOffset = 0f;
        updateSelectedTab(mCurrentPosition);
    }

    public final void setIndicatorHeight(final int _indicatorHeightPx) {
        // Takes pixels directly, unlike the constructor default, which is converted from dp.
        mIndicatorHeight = _indicatorHeightPx;
        invalidate();
    }

    public final void setTextColorResource(final int _resId) {
        mTabTextColor = getResources().getColor(_resId);
        // Recolours tabs that already exist. Tabs built later get the colour from the
        // updateTabStyles call in setViewPager.
        updateTabStyles();
    }

    /**
     * When true the tabs share the strip's width equally; otherwise each is as wide as its title.
     */
    public final void setShouldExpand(final boolean _shouldExpand) {
        mShouldExpand = _shouldExpand;
        updateTabStyles();
    }

    /**
     * The click captures _position, and setCurrentItem then reaches mPageListener, which updates
     * the selection and scroll.
     */
    private void addTab(final int _position, final CharSequence _title) {
        final TextView tab = new TextView(getContext());
        tab.setText(_title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        // 0 means the layout set no tabBackground, so the TextView keeps its default background.
        if (mTabBackgroundResId != 0) {
            tab.setBackgroundResource(mTabBackgroundResId);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View _v) {
                mPager.setCurrentItem(_position);
            }
        });
        mTabsContainer.addView(tab);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            final TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(mTabTextColor);
            // Width 0 with weight 1 splits the strip equally between tabs. WRAP_CONTENT sizes each
            // tab to its title plus padding.
            tab.setLayoutParams(mShouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    // Marks the tab as selected (for a tabBackground selector) and scrolls it into view, keeping
    // scrollOffset pixels of the strip to its left.
    private void updateSelectedTab(final int _position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            mTabsContainer.getChildAt(i).setSelected(i == _position);
        }
        // getChildAt gives null for an index with no tab, so the scroll is skipped rather than
        // failing.
        final View tab = mTabsContainer.getChildAt(_position);
        if (tab != null) {
            // Math.max keeps the scroll at 0 for tabs near the start: a tab at left 30 px with a
            // 100 px offset scrolls to 0, not -70.
            smoothScrollTo(Math.max(0, tab.getLeft() - mScrollOffset), 0);
        }
        invalidate();
    }

    /**
     * Draws the underline across the whole row and, over it, the indicator under the current tab,
     * moved toward the next tab by the page scroll offset.
     */
    @Override
    protected void onDraw(final Canvas _canvas) {
        super.onDraw(_canvas);
        final int tabCount = mTabsContainer.getChildCount();
        // Covers an empty strip and a position with no tab, such as a page added to the adapter
        // after the tabs were built.
        if (tabCount == 0 || mCurrentPosition >= tabCount) {
            return;
        }
        final int height = getHeight();

        mPaint.setColor(mUnderlineColor);
        // Spans the container's width rather than the strip's, so the line also runs under tabs
        // scrolled out of view.
        _canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mPaint);

        final View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        float left = currentTab.getLeft();
        float right = currentTab.getRight();
        // The indicator is interpolated toward the next tab: with the current tab at 0..100, the
        // next at 100..250 and an offset of 0.4, left becomes 40 and right 100 + 150 * 0.4 = 160.
        // The last tab has no next, so the indicator stays put there.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < tabCount - 1) {
            final View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            left += (nextTab.getLeft() - left) * mCurrentPositionOffset;
            right += (nextTab.getRight() - right) * mCurrentPositionOffset;
        }
        mPaint.setColor(mIndicatorColor);
        _canvas.drawRect(left, height - mIndicatorHeight, right, height, mPaint);
    }
}
