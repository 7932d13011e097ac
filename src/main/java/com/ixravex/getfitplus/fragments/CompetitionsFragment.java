/*
 * Hosts the competitions section as a tab screen with three tab buttons. Two of them show a pager:
 * one of current and closed competitions and one of competition invites. The third leaves for the
 * groups screen. The "main_fragment_index" argument, read before the base view is created, picks
 * which pager opens first. Each click builds a fresh pager fragment and hands it to inflateTab,
 * while the overridden hooks supply the layout, the tab views, their listeners and the first tab.
 */
package com.ixravex.getfitplus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.CompoInvitesAdapter;
import com.ixravex.getfitplus.adapters.PagerAdapter;
import com.ixravex.getfitplus.utils.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public final class CompetitionsFragment extends TabFragment {
    /**
     * 0 opens the competitions pager, 1 the invites pager; any other value falls back to
     * competitions.
     */
    private int mMainTabIndex = 0;

    private RelativeLayout mCompetitions;
    private RelativeLayout mCompetitionInvitations;
    private RelativeLayout mGroupChallenge;

    private void initArguments() {
        final Bundle arguments = getArguments();
        if (null != arguments) {
            if (arguments.containsKey("main_fragment_index")) {
                this.mMainTabIndex = arguments.getInt("main_fragment_index");
            }

        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Read first, so mMainTabIndex is already set when the base view creation runs.
        initArguments();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initTabViews() {
        // These lookups use mInflatedView, so they only work once the layout has been inflated.
        mCompetitions = (RelativeLayout) mInflatedView.findViewById(R.id.rlCompetitionsContainer);
        mCompetitionInvitations = (RelativeLayout) mInflatedView.findViewById(R.id.rlCompetitionInvitatesContainer);
        mGroupChallenge = (RelativeLayout) mInflatedView.findViewById(R.id.rlGroupChallengeContainer);
    }

    @Override
    protected void initTabClickListeners() {
        mCompetitions.setOnClickListener(mTabClickListener);
        mCompetitionInvitations.setOnClickListener(mTabClickListener);
        mGroupChallenge.setOnClickListener(mTabClickListener);
    }

    /**
     * Each tap builds a new fragment instead of reusing one shown earlier.
     */
    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            BaseFragment selectedFragment = null;
            switch (v.getId()) {
                case R.id.rlCompetitionsContainer:
                    selectedFragment = getCompetitions();
                    break;
                case R.id.rlCompetitionInvitatesContainer:
                    selectedFragment = getCompoInviteFragment();
                    break;
                case R.id.rlGroupChallengeContainer:
                    // Group challenges open the groups screen instead of a tab
                    final GroupsTabFragment groupsTabFragment = new GroupsTabFragment();
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("From_competitions", true);
                    groupsTabFragment.setArguments(bundle);
                    // The new groups screen gets "From_competitions" set to true; the return skips
                    // inflateTab because no tab fragment was built for this case.
                    mCallingActivity.makeTransaction(groupsTabFragment);
                    return;
            }
            // An id matching no case leaves selectedFragment null when it reaches inflateTab.
            inflateTab(selectedFragment);
        }
    };

    @Override
    protected int getInflatingLayoutResource() {
        return R.layout.compotitions_screen;
    }

    @Override
    protected BaseFragment getFirstTabFragment() {
        BaseFragment attachingFragment;
        switch (mMainTabIndex) {
            case 0:
                attachingFragment = getCompetitions();
                break;
            case 1:
                attachingFragment = getCompoInviteFragment();
                break;
            default:
                attachingFragment = getCompetitions();
        }
        // The whole argument bundle, including main_fragment_index, is passed on to the first tab
        // fragment.
        attachingFragment.setArguments(getArguments());
        return attachingFragment;
    }

    private BaseFragment getCompetitions() {
        final ViewPagerFragment viewPagerFragment = new ViewPagerFragment();
        final PagerAdapter adapter = new PagerAdapter(mCallingActivity.getSupportFragmentManager(), getPageList());
        viewPagerFragment.initPagerAdapter(adapter);
        return viewPagerFragment;
    }

    /**
     * List order sets page order: the current_tab_strip title with CurrentCompetitionsPageFragment
     * first, then closed_tab_strip with CompletedCompetitionsPageFragment.
     */
    private List<KeyValuePair<String, Class>> getPageList() {
        final List<KeyValuePair<String, Class>> fragments = new ArrayList<>();
        fragments.add(new KeyValuePair(getResources().getString(R.string.current_tab_strip), CurrentCompetitionsPageFragment.class));
        fragments.add(new KeyValuePair(getResources().getString(R.string.closed_tab_strip), CompletedCompetitionsPageFragment.class));
        return fragments;
    }

    private BaseFragment getCompoInviteFragment() {
        final ViewPagerFragment viewPagerFragment = new ViewPagerFragment();
        final CompoInvitesAdapter invitesAdapter = new CompoInvitesAdapter(mCallingActivity.getSupportFragmentManager(), mCallingActivity);
        // The invites pager gets this fragment's arguments, so the values passed in here reach its
        // pages.
        invitesAdapter.setArgument(getArguments());
        viewPagerFragment.initPagerAdapter(invitesAdapter);
        return viewPagerFragment;
    }
}
