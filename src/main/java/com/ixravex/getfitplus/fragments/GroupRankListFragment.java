/*
 * Shows the ranking list for one group, paged through the list view's skip and take. The group id
 * is read from the "group_id" argument on every onCreateView. The layout is inflated, the adapter
 * is built and the first page is fetched only once. Reaching the end of the list fetches the next
 * page, and the back button pops the back stack before opening the groups tab screen.
 */
package com.ixravex.getfitplus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.customview.UpdateView;
import com.ixravex.getfitplus.models.RankingListModel;
import com.ixravex.getfitplus.parser.RankListParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;

public final class GroupRankListFragment extends BaseListFragment {
    private String mGroupId;

    // ----------------------------------------------------------------------------
    // check incoming arguments from other fragments

    private void initArguments() {
        final Bundle bundle = getArguments();
        // The id is only taken when the key is present; otherwise mGroupId keeps its earlier
        // value, or null on first use.
        if (bundle != null && bundle.containsKey("group_id")) {
            mGroupId = bundle.getString("group_id");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Arguments are re-read before the cached-view check. A reused view still does not
        // refetch, so a changed id only takes effect on the next page request.
        initArguments();
        if (checkIfViewInflated(mInflatedView)) {
            return mInflatedView;
        }

        Logger.screenWriteLog("GroupRankListFragment");
        mInflatedView = inflater.inflate(R.layout.group_rank_list_fragment,
                container, false);

        initViews();

        initAdapterArguments();
        initAdapter();
        initFinishScroll(mOnFinishScroll);
        // The first page is requested with whatever mGroupId holds, and that is null when no
        // "group_id" argument was given.
        getRankingList();

        return mInflatedView;
    }

    // ----------------------------------------------------------------------------
    // initialize UI

    private void initViews() {
        mUpdatableView = (UpdateView) mInflatedView.findViewById(R.id.lvRankingList);
        mUpdatableView.initContentParser(RankListParser.class);
        final Button btnBack = (Button) mInflatedView.findViewById(R.id.btnBackToMyGroup);
        btnBack.setOnClickListener(mBackClick);
    }

    private void initAdapter() {
        mUpdatableAdapter = new UpdatableAdapter<RankingListModel>(mCallingActivity,
                RankingListModel.class, mArguments);
        mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
    }

    @Override
    protected void initAdapterArguments() {
        mArguments = new Bundle();
        mArguments.putString("fragment_container",
                GroupRankListFragment.class.getSimpleName());
    }

    private void getRankingList() {
        // Skip and take come from the view, so each scroll-end call asks for the next page of the
        // same group's ranking.
        RestClientService.getRankingList(mGroupId, mUpdatableView.getSkip(),
                mUpdatableView.getTake(),
                mUpdatableView.getServiceCallback());
    }

    // ----------------------------------------------------------------------------
    // listeners

    private final View.OnClickListener mBackClick = new View.OnClickListener() {
        @Override
        public void onClick(final View _v) {
            // The current entry is popped first, then the groups tab is opened with the extra true
            // flag.
            mCallingActivity.getSupportFragmentManager().popBackStack();
            mCallingActivity.makeTransaction(new GroupsTabFragment(), true);
        }
    };
    private UpdateView.OnScrollFinish mOnFinishScroll = new UpdateView.OnScrollFinish() {
        @Override
        public final void onScrollFinish() {
            getRankingList();
        }
    };
}
