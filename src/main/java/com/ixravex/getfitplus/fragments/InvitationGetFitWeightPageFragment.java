/*
 * Lists members filtered by a weight range picked on a two-thumb seek bar, each row offering an
 * invite to the group named by the group_id argument. onCreateView builds the views and adapter,
 * hooks up the bar's listeners and loads the first page. Dragging a thumb only relabels the range,
 * and releasing it resets paging and reloads. Each load, first or after a scroll to the end, sends
 * the bar's selected bounds with the list view's skip and take, and the list view's callback
 * handles the reply. Invite results appear as toasts.
 */
package com.ixravex.getfitplus.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.customview.SeekBarTwoThumbs;
import com.ixravex.getfitplus.customview.UpdateView;
import com.ixravex.getfitplus.models.FriendsInvitationModel;
import com.ixravex.getfitplus.parser.FriendsInvitationParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class InvitationGetFitWeightPageFragment extends BaseListFragment implements
		SeekBarTwoThumbs.OnRangeSeekBarChangeListener, SeekBarTwoThumbs.OnTouchActionUp {

	private TextView mTvWeightRange;
	private SeekBarTwoThumbs mPeopleFilter;
	private TextView mTvWeightTitle;

	private String mGroupId;

	private UpdateView.OnItemButtonClick mItemClick = new UpdateView.OnItemButtonClick() {

		@Override
		public void onButtonClick(Object memberId) {
			// The row id must be a String; it goes out as a one-element array, and
			// mInvitationCallback reports the result.
			RestClientService.sendInvitesToUsers(mGroupId, new String[] { (String) memberId }, mInvitationCallback);
		}
	};

	private void initArguments() {
		Bundle arguments = getArguments();
		if (arguments.containsKey("group_id")) {
			mGroupId = arguments.getString("group_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Read before the cached-view check so a reused view still gets the current group id; a
		// missing key keeps the old value, and getArguments() must not be null.
		initArguments();
		if (checkIfViewInflated(mInflatedView)) {
			return mInflatedView;
		}

		Logger.screenWriteLog("InvitationGetFitWeightPageFragment");
		mInflatedView = inflater.inflate(R.layout.invitation_list, container, false);

		// initView must run first because setListener, filter and initAdapter use mPeopleFilter
		// and mUpdatableView, and mArguments must exist before initAdapter.
		initView();
		initAdapterArguments();
		initAdapter();
		setListener();
		filter();
		initFinishScroll(mOnScrollFinish);
		getFilterMembers();

		return mInflatedView;
	}

	private void setListener() {
		mPeopleFilter.setOnRangeSeekBarChangeListener(this);
		mUpdatableView.setOnButtonClick(mItemClick);

	}

	@SuppressLint("WrongViewCast")
	private void initView() {
		mPeopleFilter = (SeekBarTwoThumbs) mInflatedView.findViewById(R.id.sbSieveFiltr);
		mTvWeightTitle = (TextView) mInflatedView.findViewById(R.id.tvSieveTitle);
		mTvWeightTitle.setText(mCallingActivity.getString(R.string.weight_limit));
		mTvWeightRange = (TextView) mInflatedView.findViewById(R.id.tvSieveShow);
		mUpdatableView = (UpdateView) mInflatedView.findViewById(R.id.lvPeopleList);
		mUpdatableView.initContentParser(FriendsInvitationParser.class);
	}

	/**
	 * Registering this fragment for touch-up events makes onActionUp fire when the user lets go of
	 * a thumb.
	 */
	private final void filter() {
		mPeopleFilter.setAbsoluteMaxValuePrim(250);
		mPeopleFilter.setOnTouchActionUp(this);
	}

	private void initAdapter() {
		mUpdatableAdapter = new UpdatableAdapter<FriendsInvitationModel>(mCallingActivity,
				FriendsInvitationModel.class, mArguments);
		mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
	}

	@Override
	public final void onRangeSeekBarValuesChanged(SeekBarTwoThumbs bar, int minValue, int maxValue) {
		changeValueWeightRange(minValue, maxValue);
	}

	private void changeValueWeightRange(int leftValue, int rightValue) {
		// For example, bounds 60 and 85 show as "60-85 kg".
		mTvWeightRange.setText(leftValue + "-" + rightValue + " kg");
	}

	@Override
	public void onActionUp() {
		// The list view's skip and the adapter's rows are cleared before fetching, so the new
		// range loads from the first page instead of adding to rows from the old range.
		mUpdatableView.clearSkip();
		mUpdatableAdapter.clearContent();
		getFilterMembers();
	}

	@Override
	protected void initAdapterArguments() {
		mArguments = new Bundle();
		mArguments.putString("fragment_container", InvitationGetFitWeightPageFragment.class
				.getSimpleName());
		mArguments.putString("button_text", mCallingActivity.getString(R.string.invite_member_btn));
	}

	private void getFilterMembers() {
		// Selected bounds are sent as decimal strings, so 70 becomes "70"; the "0" and "100"
		// arguments are passed unchanged on every call.
		String minSizeWeight = Integer.toString(mPeopleFilter.getSelectedMinValue());
		String maxSizeWeight = Integer.toString(mPeopleFilter.getSelectedMaxValue());
		int skip = mUpdatableView.getSkip();
		int take = mUpdatableView.getTake();
		RestClientService.getFilterMembers(mGroupId, "0", "100", minSizeWeight, maxSizeWeight, skip, take,
				mUpdatableView.getServiceCallback());
	}

	/**
	 * Handles invite requests only: base handling runs first, then a toast, and the member list is
	 * not reloaded.
	 */
	public RestClientService.Callback<JsonObject> mInvitationCallback = new RestClientService.Callback<JsonObject>() {

		@Override
		public void success(JsonObject t, Response response) {
			super.success(t, response);
			Toast.makeText(mCallingActivity, getResources().getString(R.string.friend_invitation_success),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void failure(RetrofitError error) {
			super.failure(error);
			Toast.makeText(mCallingActivity, getResources().getString(R.string.friend_invitation_failure),
					Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Fetches the next page with the bar's current bounds when the list is scrolled to its end.
	 */
	private final UpdateView.OnScrollFinish mOnScrollFinish = new UpdateView.OnScrollFinish() {
		@Override
		public final void onScrollFinish() {
			getFilterMembers();
		}
	};

}
