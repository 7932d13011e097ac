package com.ixravex.getfitplus.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixravex.getfitplus.fragments.BaseFragment;
import com.ixravex.getfitplus.utils.KeyValuePair;

import java.util.List;

public final class PagerAdapter extends BasePagerAdapter {
	
	/**
	 * Screen to be added for Pager.
	 */
	private List<KeyValuePair<String, Class>> mPages;
	
	/**
	 * Constructor. This class is used for passing data into fragment.
	 * @param fm Manager to open screen for fragment
	 * @param _pageList Titles and fragment classes of the pages
	 */
	public PagerAdapter(FragmentManager fm, List<KeyValuePair<String, Class>> _pageList) {
		super(fm);
		mPages = _pageList;
	}

	@Override
	public Fragment getItem(int i) {
		BaseFragment fragment;
		try {
			// Each page class needs a public no-argument constructor and must extend BaseFragment.
			// If not, the exception is only printed and this page's fragment is null.
			fragment = (BaseFragment)mPages.get(i).getValue().newInstance();
			// Every page receives the same mArgument, which is null unless setArgument was called
			// first.
			fragment.setArguments(mArgument);
		} catch (Exception e) {
			e.printStackTrace();
			fragment = null;
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return mPages.size();
	}

	@Override
    public final CharSequence getPageTitle(int pos) {
        // Titles and page count both come straight from the supplied list. Its order is the tab
        // order.
        return mPages.get(pos).getKey();
    }
}
