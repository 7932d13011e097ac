/*
 * Hosts the group management tabs on top of TabFragment: create, search and leave, plus a default
 * my-group screen. Whether any arguments were supplied decides the first screen. With arguments,
 * the search pager opens directly in competitions mode. Without them, GroupMyFragment is shown.
 * The search pager holds name-search and member-count-search pages.
 */
package com.ixravex.getfitplus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.PagerAdapter;
import com.ixravex.getfitplus.utils.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public final class GroupsTabFragment extends TabFragment {

	private RelativeLayout mCreateGroup;

	private RelativeLayout mSearchGroup;

	private RelativeLayout mLeaveGroup;

	/**
	 * Only delegates to the base class and adds nothing of its own.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Stays null when the clicked view id matches no tab, and inflateTab is still called
			// with it.
			BaseFragment selectedFragment = null;
			switch (v.getId()) {
			case R.id.rlCreateGroupContainer:
				selectedFragment = new CreateGroupFragment();
				break;
			case R.id.rlSearchGroupContainer:
				// Reached from the tab, the search pager also picks up the competitions flag
				// whenever this fragment has arguments.
				selectedFragment = getSearchFragment();
				break;
			case R.id.rlLeavGroupContainer:
				selectedFragment = new GroupLeaveFragment();
				break;
			default:
				break;
			}
			inflateTab(selectedFragment);
		}
	};

	@Override
	protected void initTabViews() {
		mCreateGroup = (RelativeLayout) mInflatedView
				.findViewById(R.id.rlCreateGroupContainer);
		mSearchGroup = (RelativeLayout) mInflatedView
				.findViewById(R.id.rlSearchGroupContainer);
		mLeaveGroup = (RelativeLayout) mInflatedView
				.findViewById(R.id.rlLeavGroupContainer);
	}

	@Override
	protected void initTabClickListeners() {
		mCreateGroup.setOnClickListener(mTabClickListener);
		mSearchGroup.setOnClickListener(mTabClickListener);
		mLeaveGroup.setOnClickListener(mTabClickListener);
	}

	@Override
	protected int getInflatingLayoutResource() {
		return R.layout.group_screen;
	}

	@Override
	protected BaseFragment getFirstTabFragment() {
		Bundle bundlefirstStert = getArguments();
		 // Any non-null bundle counts, whatever it holds. The back button in GroupSearchByName
		 // creates this fragment with no arguments, so it lands on GroupMyFragment.
		 if (bundlefirstStert != null) {
			 return getSearchFragment();
		 } else {
			 return new GroupMyFragment();
		 }		
	}

	private BaseFragment getSearchFragment() {

		ViewPagerFragment pagerFragment = new ViewPagerFragment();
		PagerAdapter pagerAdapter = new PagerAdapter(
				mCallingActivity.getSupportFragmentManager(), getPageList());

		Bundle bundlefirstStert = getArguments();
		// Without arguments the adapter gets no bundle and the flag is never written here.
		if (bundlefirstStert != null) {
			// Writes the flag into this fragment's own arguments bundle before handing it to the
			// pager adapter. GroupSearchByName reads "From_competitions" to show invite buttons
			// and open the challenge screen.
			bundlefirstStert.putBoolean("From_competitions", true);
			pagerAdapter.setArgument(bundlefirstStert);
		}

		pagerFragment.initPagerAdapter(pagerAdapter);

		return pagerFragment;
	}

	/**
	 * Page order sets tab order: search by name first, then search by member count.
	 */
	private List<KeyValuePair<String, Class>> getPageList() {
		List<KeyValuePair<String, Class>> pageList = new ArrayList<KeyValuePair<String, Class>>();
		pageList.add(new KeyValuePair<String, Class>(getResources().getString(
				R.string.name_tab_strip), GroupSearchByName.class));
		pageList.add(new KeyValuePair<String, Class>(getResources().getString(
				R.string.headcount_tab_strip), GroupSearchByMemberCount.class));
		return pageList;
	}

}
