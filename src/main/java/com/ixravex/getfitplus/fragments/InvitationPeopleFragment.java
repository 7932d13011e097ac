/*
 * Hosts the invite screen's tabs and picks its layout and first tab from the login provider name.
 * Google and Facebook users get a provider layout that starts on the external-provider tab, and
 * everyone else gets the email tab. Every tab fragment receives the same arguments bundle saved in
 * onCreateView, and the GetFit tab's pager adapter is handed that bundle too.
 */
package com.ixravex.getfitplus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.PagerAdapter;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.utils.KeyValuePair;
import com.ixravex.getfitplus.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public final class InvitationPeopleFragment extends TabFragment {

	private ImageView mEmailPeople;
	private ImageView mProviderPeople;
	private ImageView mGetFitPeople;
	private Bundle mArguments;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Saved first because getFirstTabFragment and the tab listener pass this bundle on to each
		// tab fragment.
		mArguments = getArguments();
		Logger.screenWriteLog("InvitationPeopleFragment");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initTabViews() {
		mEmailPeople = (ImageView) mInflatedView.findViewById(R.id.ivMail);
		// Only the provider layouts have this tab.
		mProviderPeople = (ImageView) mInflatedView.findViewById(R.id.ivProvider);
		mGetFitPeople = (ImageView) mInflatedView.findViewById(R.id.ivGetFit);
	}

	@Override
	protected void initTabClickListeners() {
		mEmailPeople.setOnClickListener(mTabClickListener);
		mGetFitPeople.setOnClickListener(mTabClickListener);
		// Null when the chosen layout has no provider tab, so its listener is set only when that
		// view exists.
		if (mProviderPeople != null) {
			mProviderPeople.setOnClickListener(mTabClickListener);
		}
	}

	@Override
	protected int getInflatingLayoutResource() {
		// "Google" and "Facebook" logins get their provider layout and the provider first tab.
		// Everyone else starts on email. Keep this check in step with getFirstTabFragment.
		return UserEntity.getProviderName().equals("Google") ? R.layout.invitation_screen_gp
				: UserEntity.getProviderName().equals("Facebook") ? R.layout.invitation_screen_fb
				: R.layout.invitation_screen_get_fit;
	}

	@Override
	protected BaseFragment getFirstTabFragment() {
		BaseFragment inviteFragment;
		// Uses the same provider names as getInflatingLayoutResource, so the first tab shown
		// matches the layout's tab icons.
		if (UserEntity.getProviderName().equals("Google") || UserEntity.getProviderName().equals("Facebook")) {
			inviteFragment = new InvitationExternalProviderPageFragment();
		} else {
			inviteFragment = new InvitationMailFragment();
		}
		inviteFragment.setArguments(mArguments);
		return inviteFragment;
	}

	private final View.OnClickListener mTabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			BaseFragment selectedFragment = null;
			// Each tap builds a new fragment for the tapped icon and gives it the shared arguments
			// before inflateTab shows it.
			switch (v.getId()) {
			case R.id.ivProvider:
				selectedFragment = new InvitationExternalProviderPageFragment();
				break;
			case R.id.ivMail:
				selectedFragment = new InvitationMailFragment();
				break;
			case R.id.ivGetFit:
				selectedFragment = getGetFitFragment();
				break;
			default:
				break;
			}
			selectedFragment.setArguments(mArguments);
			inflateTab(selectedFragment);
		}

	};

	private BaseFragment getGetFitFragment() {
		// Builds a pager with three pages, age, weight and name in that order, using the
		// activity's support fragment manager and the shared arguments.
		ViewPagerFragment getFitFragment = new ViewPagerFragment();
		PagerAdapter pagerAdapter = new PagerAdapter(mCallingActivity.getSupportFragmentManager(), getPageList());
		pagerAdapter.setArgument(mArguments);
		getFitFragment.initPagerAdapter(pagerAdapter);
		return getFitFragment;
	}

	private List<KeyValuePair<String, Class>> getPageList() {
		// Tab titles come from string resources, and the order of this list sets the order of the
		// pages.
		List<KeyValuePair<String, Class>> pageList = new ArrayList<KeyValuePair<String, Class>>();
		pageList.add(new KeyValuePair<String, Class>(getResources().getString(R.string.age_tab_strip),
				InvitationGetFitAgePageFragment.class));
		pageList.add(new KeyValuePair<String, Class>(getResources().getString(R.string.weight_tab_strip),
				InvitationGetFitWeightPageFragment.class));
		pageList.add(new KeyValuePair<String, Class>(getResources().getString(R.string.name_tab_strip),
				InvitationGetFitByNamePageFragment.class));
		return pageList;
	}

}
