/*
 * Searches groups by member count chosen on a two-thumb range bar and lists the matches page by
 * page. Moving a thumb updates the "min-max persons" label. Releasing a thumb resets paging,
 * clears the list and queries again, and scrolling to the end fetches the next page for the same
 * range. The "From_competitions" argument picks the row button label, and on tap it either opens
 * GroupChallengeFragment for that group or sends a join request.
 */
package com.ixravex.getfitplus.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.customview.SeekBarTwoThumbs;
import com.ixravex.getfitplus.customview.UpdateView;
import com.ixravex.getfitplus.models.GroupsModel;
import com.ixravex.getfitplus.parser.GroupsParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class GroupSearchByMemberCount extends BaseListFragment implements SeekBarTwoThumbs
        .OnRangeSeekBarChangeListener, SeekBarTwoThumbs.OnTouchActionUp {

    // /// Attributes/// ///
    // **************** UI ELEM
    private SeekBarTwoThumbs mGroupFilterSeekBar; // seekBarRange
    private TextView mPeopleAmount; // tvGroupMemberCount
    private Button mBtnBack; // btnBackToMyGroup
    /**
     * This stays false when no arguments are given or the flag is absent.
     */
    private boolean isFromCompetitions = false;


    // ************** CALLBACKS
    private UpdateView.OnItemButtonClick mOnButtonClick = new UpdateView.OnItemButtonClick() {
        @Override
        public final void onButtonClick(final Object _groupID) {
            // In competition mode the tapped group id is forwarded to the challenge screen;
            // otherwise a join request is sent directly.
            if (isFromCompetitions) {
                final Bundle bundle = new Bundle();
                bundle.putString("group_id", (String) _groupID);
                final GroupChallengeFragment challengeFragment = new
                        GroupChallengeFragment();
                challengeFragment.setArguments(bundle);
                mCallingActivity.makeTransaction(challengeFragment);
            } else {
                RestClientService.groupJoin((String) _groupID,
                        mJoinCallback);
            }
        }
    };

    private RestClientService.Callback<Response> mJoinCallback = new RestClientService.Callback<Response>() {

        @Override
        public void success(Response result, Response response) {
            super.success(result, response);
            Toast.makeText(mCallingActivity, getResources().getString(R.string
                    .group_join_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
            // A network error has no response, and then no toast is shown.
            if (retrofitError.getResponse() != null) {
                if (retrofitError.getResponse().getStatus() == 403) {
                    Toast.makeText(mCallingActivity, getResources().getString(R
                            .string.group_join_403), Toast.LENGTH_SHORT).show();
                } else {
                    // Any status other than 403 shows the generic error text with the code
                    // appended, so a 500 shows the error string followed by "500".
                    Toast.makeText(mCallingActivity, getResources().getString(R
                            .string.error) + retrofitError.getResponse().getStatus(), Toast.LENGTH_SHORT).show();
                }
            }
        }


    };
    private final View.OnClickListener mBackClick = new View.OnClickListener() {

        @Override
        public void onClick(final View _v) {
            // Unlike the other back buttons, this one opens the groups tab without popping the
            // back stack first.
            mCallingActivity.makeTransaction(new GroupsTabFragment(), true);
        }

    };
    private UpdateView.OnScrollFinish mOnFinishScroll = new UpdateView.OnScrollFinish() {

        @Override
        public final void onScrollFinish() {
            getGroupFilter();
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        if (checkIfViewInflated(mInflatedView)) {
            return mInflatedView;
        }

        Logger.screenWriteLog("GroupSearchByMemberCount");
        mInflatedView = inflater.inflate(R.layout.group_search_by_member_count_fragment, container, false);

        initView();
        // This must run before initAdapterArguments, because the button label chosen there depends
        // on isFromCompetitions.
        initCompetitionsValue();
        setListener();
        // This sets the bar's upper limit and registers the action-up listener that triggers a new
        // search when a thumb is released.
        filter();
        initAdapterArguments();
        initAdapter();
        initFinishScroll(mOnFinishScroll);
        getGroupFilter();

        return mInflatedView;
    }

    private void initCompetitionsValue() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            isFromCompetitions = bundle.getBoolean("From_competitions", false);
        }
    }

    @Override
    public void onRangeSeekBarValuesChanged(final SeekBarTwoThumbs _bar, final int _minValue,
                                            final int _maxValue) {
        // The label is built from the bar's selected values instead of the callback parameters; a
        // range of 10 to 50 shows "10-50" followed by the persons string.
        changeValueGroupMemberCount(mGroupFilterSeekBar.getSelectedMinValue(),
                mGroupFilterSeekBar.getSelectedMaxValue());
    }

    // ************** Assisting I. findUI
    @SuppressLint("WrongViewCast")
    private void initView() {
        mGroupFilterSeekBar = (SeekBarTwoThumbs) mInflatedView.findViewById(R.id.seekBarRange);
        mPeopleAmount = (TextView) mInflatedView.findViewById(R.id.tvGroupMemberCount);
        mUpdatableView = (UpdateView) mInflatedView.findViewById(R.id.lvGroupList);
        mUpdatableView.initContentParser(GroupsParser.class);
        mBtnBack = (Button) mInflatedView.findViewById(R.id.btnBackToMyGroup);
    }

    private void setListener() {
        mGroupFilterSeekBar.setOnRangeSeekBarChangeListener(this);
        mBtnBack.setOnClickListener(mBackClick);
    }

    private void changeValueGroupMemberCount(final int _minValue, final int _maxValue) {
        mPeopleAmount.setText(_minValue + "-" + _maxValue + " " + mCallingActivity.getString(R
                .string.persons));
    }

    private final void filter() {
        // The range bar's absolute maximum is set to 500.
        mGroupFilterSeekBar.setAbsoluteMaxValuePrim(500);
        mGroupFilterSeekBar.setOnTouchActionUp(this);
    }

    private void initAdapter() {
        mUpdatableAdapter = new UpdatableAdapter<GroupsModel>(mCallingActivity,
                GroupsModel.class, mArguments);
        mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
        // Here the button callback is registered on the adapter, not on the list view.
        mUpdatableAdapter.setOnButtonClick(mOnButtonClick);
    }

    @Override
    public final void onActionUp() {
        // Skip is reset and the adapter emptied before fetching, so the new range's results
        // replace the old list and are not appended to it.
        mUpdatableView.clearSkip();
        mUpdatableAdapter.clearContent();
        getGroupFilter();
    }

    @Override
    protected void initAdapterArguments() {
        mArguments = new Bundle();
        // Competition mode labels the row button with the invite string; otherwise it uses the
        // join-request string.
        mArguments.putString("button_text", isFromCompetitions ? mCallingActivity.getString(R.string.compo_invite_btn) : mCallingActivity
                .getString(R.string.compo_join_request_btn));
        mArguments.putString("fragment_container", GroupSearchByMemberCount.class
                .getSimpleName());
    }

    // ---------------------- //
    private void getGroupFilter() {
        final String minSizeGroup = Integer.toString(mGroupFilterSeekBar
                .getSelectedMinValue());

        final String maxSizeGroup = Integer.toString(mGroupFilterSeekBar
                .getSelectedMaxValue() + 1);

        // The literal strings "null" and "others" are fixed parameters of every request; only the
        // range and the paging change between calls.
        RestClientService.getGroupFilter(minSizeGroup, maxSizeGroup, "null",
                "others", mUpdatableView.getSkip(), mUpdatableView.getTake(),
                mUpdatableView.getServiceCallback());
    }
}
