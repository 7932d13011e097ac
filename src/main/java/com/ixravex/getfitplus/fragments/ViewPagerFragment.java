/*
 * Hosts a ViewPager with a sliding tab strip for an adapter supplied from outside through
 * initPagerAdapter, which must be called before the view is created. onCreateView reads the start
 * tab from the arguments, inflates the layout once and binds the adapter, the tab strip and the
 * start page. onStop and update are passed on to the page fragments, which are fetched through
 * instantiateItem.
 */
package com.ixravex.getfitplus.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.StatisticsPagerAdapter;
import com.ixravex.getfitplus.customview.PagerSlidingTabStrip;

public final class ViewPagerFragment extends SyncFragment
        implements ViewPager.OnPageChangeListener {
    /**
     * The start page, taken from the "child_fragment_index" argument, or 0 when that argument is
     * absent.
     */
    private int mChildTabIndex = 0;
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private PagerAdapter mPagerAdapter;

	private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("child_fragment_index")) {
            mChildTabIndex = getArguments().getInt("child_fragment_index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The index is read on every call but applied only on the first inflation, because a
        // cached view skips initPager and its setCurrentItem.
        initArguments();
        if (checkIfViewInflated(mInflatedView)) {
            return mInflatedView;
        }
        mInflatedView = inflater.inflate(R.layout.pager_sliding_fragment, container, false);
        initViews();
        initPager();
        return mInflatedView;
    }

	/**
	 * Forwards onStop to the pages the pager holds, the current one and those within the offscreen
	 * limit, for which instantiateItem returns the existing page fragment. Pages the fragment
	 * manager has already paused, as when the activity stops, get their own onStop from it. A null
	 * adapter throws here.
	 */
	@Override
    public void onStop() {
        Fragment fragment;
        // Example: with current page 2, offscreen limit 1 and 5 pages, pages 1 to 3 are covered.
        // The bounds are clamped to 0 and count - 1.
        final int first = Math.max(0, mViewPager.getCurrentItem() - mViewPager.getOffscreenPageLimit());
        final int last = Math.min(mPagerAdapter.getCount() - 1, mViewPager.getCurrentItem() + mViewPager.getOffscreenPageLimit());
        for (int i = first; i <= last; i++) {
            fragment = (Fragment) mPagerAdapter.instantiateItem(mViewPager, i);
            if (fragment.isResumed())
                fragment.onStop();
        }
        super.onStop();
    }

    private void initViews() {
        mViewPager = (ViewPager) mInflatedView.findViewById(R.id.viewPagerFragmentShow);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) mInflatedView.findViewById(R.id.pagerSlidingTab);
    }

    private void initPager() {
        // With no adapter set, the pager stays empty and none of the tab setup runs.
        if (mPagerAdapter != null) {
            mViewPager.setAdapter(mPagerAdapter);
            mViewPager.setOnPageChangeListener(this);
            if (mPagerAdapter instanceof StatisticsPagerAdapter) {
                // For statistics pages the limit equals the page count, so every page stays
                // instantiated; for example, 3 pages keep all 3 alive.
                mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
            }
            // The strip is bound to the pager before setCurrentItem moves to the start page.
            mPagerSlidingTabStrip.setViewPager(mViewPager);
            mPagerSlidingTabStrip.setIndicatorHeight(0);
            mPagerSlidingTabStrip.setTextColorResource(android.R.color.white);
            mPagerSlidingTabStrip.setShouldExpand(true);

            mViewPager.setCurrentItem(mChildTabIndex);
        }
    }

    public void initPagerAdapter(PagerAdapter _pagerAdapter) {
        mPagerAdapter = _pagerAdapter;
    }

	/**
	 * Page change events need no handling, so all three of these callbacks are empty.
	 */
	@Override
    public final void onPageScrolled(final int position,
                                     final float positionOffset, final int positionOffsetPixels) {
    }

	@Override
    public final void onPageSelected(int position) {
    }

	@Override
    public final void onPageScrollStateChanged(int state) {
    }

	@Override
    public void update(Object object) {
        super.update(object);

        // Before the view exists, only this fragment's own update runs. Afterwards every page, not
        // only the visible ones, receives the object, and each page must be a SyncFragment for the
        // cast.
        if (mViewPager != null) {
            for (int i = 0; i < mPagerAdapter.getCount(); i++) {
                ((SyncFragment) mPagerAdapter.instantiateItem(mViewPager, i)).update(object);
            }
        }
    }

}
