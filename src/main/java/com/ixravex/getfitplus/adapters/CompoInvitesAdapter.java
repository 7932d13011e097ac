/*
 * Pager adapter with two tabs that both show CompetitionInvitationFragment. The position only
 * decides the boolean "accept_invite" argument and the tab title: position 0 gets true, position 1
 * gets false, and any other position falls back to the values of position 0.
 */
package com.ixravex.getfitplus.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.fragments.BaseFragment;
import com.ixravex.getfitplus.fragments.CompetitionInvitationFragment;

public final class CompoInvitesAdapter extends BasePagerAdapter {
	
	private static final int PAGE_COUNT = 2;
	
	private static final int PAGE_MY_INVITES_FRAGMENT = 0;
	
	private static final int PAGE_INVITED_BY_ME_FRAGMENT = 1;
	
	private Context mContext;
	
	public CompoInvitesAdapter(FragmentManager _fm, Context _context) {
		super(_fm);
		mContext = _context;
	}
	
	@Override
	public Fragment getItem(int _pos) {
		// A new fragment and Bundle are built on every call, so mArgument from BasePagerAdapter is
		// not used and no argument state is shared between pages.
		BaseFragment selectedFragment = new CompetitionInvitationFragment();
		Bundle argument = new Bundle();
		switch (_pos) {
		case PAGE_MY_INVITES_FRAGMENT:
			argument.putBoolean("accept_invite", true);
			break;
		case PAGE_INVITED_BY_ME_FRAGMENT:
			argument.putBoolean("accept_invite", false);
			break;

		default:
			argument.putBoolean("accept_invite", true);
			break;
		}
		selectedFragment.setArguments(argument);
		return selectedFragment;
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
    public final CharSequence getPageTitle(int pos) {
        String title;
        
        switch (pos) {
		case PAGE_MY_INVITES_FRAGMENT:
			// Titles are read from resources on each call, so they follow the current locale.
			title = mContext.getResources().getString(R.string.accept_tab_strip);
			break;
		case PAGE_INVITED_BY_ME_FRAGMENT:
			title = mContext.getResources().getString(R.string.reject_tab_strip);
			break;

		default:
			title = mContext.getResources().getString(R.string.accept_tab_strip);
			break;
		}

        return title;
    }
}
