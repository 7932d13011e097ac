/*
 * Shows a selected group as three tabs on top of TabFragment: a rank list, messages and
 * recommendations. onCreateView first reads "main_fragment_index", and getFirstTabFragment uses it
 * to choose the tab shown first. onCreateView then defers to the base class. Each tab receives
 * this fragment's own arguments, so data passed in reaches the inner screens. The recommendations
 * tab is a ViewPagerFragment that holds an invited-members page and an offered-members page.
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

public final class GroupSelectedTabFragment extends TabFragment {

	private RelativeLayout mRangeGroup;

	private RelativeLayout mMessageGroup;

	private RelativeLayout mRecommendationsGroup;

	/**
	 * Selects the tab shown first: 0 is the rank list, 1 is messages and 2 is recommendations. Any
	 * other value falls back to the rank list, so 7 shows the rank list.
	 */
	private int mTabIndex = 0;

	private void initArguments() {
		Bundle arguments = getArguments();
		if (arguments != null && arguments.containsKey("main_fragment_index")) {
			mTabIndex = arguments.getInt("main_fragment_index");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Runs before the base class builds the view, so mTabIndex is already set when the first
		// tab is chosen.
		initArguments();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private final View.OnClickListener mTabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Stays null when the clicked view id matches none of the three tabs, and inflateTab
			// is still called with it.
			BaseFragment selectedFragment = null;

			switch (v.getId()) {
			case R.id.rlRangGroup:

				selectedFragment = new GroupRankListFragment();
				selectedFragment.setArguments(getArguments());

				break;
			case R.id.rlMessageGroup:

				selectedFragment = new GroupMessageFragment();
				selectedFragment.setArguments(getArguments());

				break;
			case R.id.rlRecommendationsGroup:

				// The recommendations pager gets this fragment's arguments through its
				// PagerAdapter rather than through setArguments.
				selectedFragment = getRecommendationsFragment();

				break;
			default:
				break;
			}

			inflateTab(selectedFragment);
		}
	};

	@Override
	protected void initTabViews() {
		mRangeGroup = (RelativeLayout) mInflatedView
				.findViewById(R.id.rlRangGroup);
		mMessageGroup = (RelativeLayout) mInflatedView
				.findViewById(R.id.rlMessageGroup);
		mRecommendationsGroup = (RelativeLayout) mInflatedView
				.findViewById(R.id.rlRecommendationsGroup);
	}

	@Override
	protected void initTabClickListeners() {
		mRangeGroup.setOnClickListener(mTabClickListener);
		mMessageGroup.setOnClickListener(mTabClickListener);
		mRecommendationsGroup.setOnClickListener(mTabClickListener);
	}

	@Override
	protected int getInflatingLayoutResource() {
		return R.layout.group_select_screen;
	}

	@Override
	protected BaseFragment getFirstTabFragment() {
		BaseFragment attachingFragment;

		// An index of 2 builds the same pager used by the recommendations tab click, so both entry
		// points behave alike.
		switch (mTabIndex) {
		case 0:
			attachingFragment = new GroupRankListFragment();
			break;
		case 1:
			attachingFragment = new GroupMessageFragment();
			break;
		case 2:
			attachingFragment = getRecommendationsFragment();
			break;

		default:
			attachingFragment = new GroupRankListFragment();
			break;
		}

		// Applies to every case, including the recommendations pager, whose adapter has also been
		// given the same arguments.
		attachingFragment.setArguments(getArguments());
		return attachingFragment;

	}

	private BaseFragment getRecommendationsFragment() {
		ViewPagerFragment pagerFragment = new ViewPagerFragment();
		// Builds the pager on the activity's support fragment manager, with one page for each
		// entry from getPageList.
		PagerAdapter pagerAdapter = new PagerAdapter(
				mCallingActivity.getSupportFragmentManager(), getPageList());

		// send parameters with arguments for inner fragments in ViewPager
		pagerAdapter.setArgument(getArguments());

		pagerFragment.initPagerAdapter(pagerAdapter);

		return pagerFragment;
	}

	/**
	 * Each entry pairs a tab title from string resources with the fragment class for that page,
	 * invited members first and offered members second.
	 */
	private List<KeyValuePair<String, Class>> getPageList() {
		List<KeyValuePair<String, Class>> pageList = new ArrayList<KeyValuePair<String, Class>>();
		pageList.add(new KeyValuePair<String, Class>(getResources().getString(
				R.string.invited_tab_strip), InvitedMembers.class));
		pageList.add(new KeyValuePair<String, Class>(getResources().getString(
				R.string.offer_tab_strip), OfferedMembers.class));
		return pageList;
	}

}
