package com.ixravex.getfitplus.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.fragments.BaseFragment;
import com.ixravex.getfitplus.fragments.StatisticsFragment;

public final class StatisticsPagerAdapter extends BasePagerAdapter {
	
	/**
	 * Number of pages of Pager.
	 */
	private static final int PAGE_COUNT = 3;
	
	/**
	 * Context, used for get string resource
	 */
	private Context mContext;
	
	/**
	 * Constructor, call super of BasePagerAdapter
	 * @param _fm Manager of fragment
	 * @param _context Context to assign value
	 */
	public StatisticsPagerAdapter(FragmentManager _fm, Context _context) {
		super(_fm);
		mContext = _context;
	}
	
	/**
	 * Get item at specify position, support 3 fragments inflating in this pager adapter.
	 */
	@Override
	public final Fragment getItem(int _pos) {
		BaseFragment inflatingFragment;
		
		// A new Bundle is made on every call and replaces anything set through setArgument. Each
		// page therefore holds its own STATISTICS_KEY instead of one shared instance.
		mArgument = new Bundle();

		// Position maps directly to STATISTICS_KEY (0, 1 or 2), in the same order as the day, week
		// and all titles. Anything else falls back to 0.
		switch (_pos) {
		case 0:
			inflatingFragment = new StatisticsFragment();
			mArgument.putInt("STATISTICS_KEY", 0);
			break;
			
		case 1:
			inflatingFragment = new StatisticsFragment();
			mArgument.putInt("STATISTICS_KEY", 1);
			break;
			
		case 2:
			inflatingFragment = new StatisticsFragment();
			mArgument.putInt("STATISTICS_KEY", 2);
			break;
			
		default:
			//day statistics will be initial if page position not fall in 3 cases above
			inflatingFragment = new StatisticsFragment();
			mArgument.putInt("STATISTICS_KEY", 0);
			break;
		}
		
		inflatingFragment.setArguments(mArgument);
		return inflatingFragment;
	}

	/**
	 * Get number of page of pager.
	 */
	@Override
	public final int getCount() {
		return PAGE_COUNT;
	}
	
	/**
	 * Return title of page for PagerTabStrip.
	 */
	@Override
    public final CharSequence getPageTitle(int _pos) {
        String title;
        
        // Must stay in step with getItem's position mapping and with PAGE_COUNT.
        switch (_pos) {
        case 0:
            title = mContext.getString(R.string.days_statistics);
            break;
        case 1:
            title = mContext.getString(R.string.weeks_statistics);
            break;
        case 2:
            title = mContext.getString(R.string.all_statistics);
            break;
		default:
			title = mContext.getString(R.string.days_statistics);
			break;
		}

        return title;
    }
}
