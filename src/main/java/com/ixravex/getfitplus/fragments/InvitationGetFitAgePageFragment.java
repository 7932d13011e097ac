/*
 * Lists members filtered by an age range and invites a chosen member to a group. A two-thumb seek
 * bar sets the range. Dragging only updates the range label, while lifting the finger resets
 * paging, clears the list and requests again. Each request passes the group id, the selected ages
 * and the UpdateView's current skip and take to getFilterMembers. When the view reports that
 * scrolling finished, the same filters are requested again. Results are parsed by
 * FriendsInvitationParser into FriendsInvitationModel rows, and a row button sends a single-member
 * invite whose result is shown as a toast.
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

public final class InvitationGetFitAgePageFragment extends BaseListFragment
		implements SeekBarTwoThumbs.OnRangeSeekBarChangeListener, SeekBarTwoThumbs.OnTouchActionUp {

	private TextView mTvAgeTitle;

	private TextView mTvAgeRange;

	private SeekBarTwoThumbs mSeekBarFilterPeople;

	/**
	 * Set from the "group_id" argument; stays null when the key is absent and is sent as is with
	 * every request.
	 */
	private String mGroupId;

	private void initArguments() {
		Bundle args = getArguments();
		// getArguments is used without a null check, so this fragment must be created with an
		// arguments bundle.
		if (args.containsKey("group_id")) {
			mGroupId = args.getString("group_id");
		}
	}

	private UpdateView.OnItemButtonClick mItemClick = new UpdateView.OnItemButtonClick() {
		@Override
		public void onButtonClick(Object _memberId) {
			// The row hands over the member id as a String, which is wrapped in a one-element
			// array because the service takes an array of ids.
			RestClientService.sendInvitesToUsers(mGroupId,
					new String[] { (String) _memberId }, mMemberInviteCallback);
		}
	};

	public RestClientService.Callback<JsonObject> mMemberInviteCallback = new RestClientService.Callback<JsonObject>() {

		@Override
		public void success(JsonObject jsonObject, Response response) {
			super.success(jsonObject, response);
			Toast.makeText(
					mCallingActivity,
					getResources().getString(
							R.string.friend_invitation_success),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			super.failure(retrofitError);
			Toast.makeText(
					mCallingActivity,
					getResources().getString(
							R.string.friend_invitation_failure),
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Requests members using whatever skip the UpdateView holds at that moment, along with the
	 * current age range.
	 */
	private final UpdateView.OnScrollFinish mOnScrollFinish = new UpdateView.OnScrollFinish() {
		@Override
		public final void onScrollFinish() {
			getFilterMembers();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Runs before the reuse check, so the group id stays current even when the existing view
		// is returned.
		initArguments();

		if (checkIfViewInflated(mInflatedView)) {
			return mInflatedView;
		}
		Logger.screenWriteLog("InvitationGetFitAgePageFragment");
		mInflatedView = inflater.inflate(R.layout.invitation_list, container,
				false);

		initView();

		initAdapterArguments();

		initAdapter();

		// Sets the bar maximum to 100 a second time and registers the touch-up listener; the
		// range-change listener is added separately in setListener.
		filter();

		setListener();

		// Scroll paging is hooked up before the first request so later pages can follow it.
		initFinishScroll(mOnScrollFinish);

		// The first request uses the bar's initial selection with the view's starting skip and
		// take.
		getFilterMembers();

		return mInflatedView;
	}

	private final void filter() {
		mSeekBarFilterPeople.setAbsoluteMaxValuePrim(100);
		mSeekBarFilterPeople.setOnTouchActionUp(this);
	}

	private void setListener() {
		mSeekBarFilterPeople.setOnRangeSeekBarChangeListener(this);
		mUpdatableView.setOnButtonClick(mItemClick);
	}

	@SuppressLint("WrongViewCast")
	private void initView() {
		mSeekBarFilterPeople = (SeekBarTwoThumbs) mInflatedView
				.findViewById(R.id.sbSieveFiltr);
		mSeekBarFilterPeople.setAbsoluteMaxValuePrim(100);
		mTvAgeTitle = (TextView) mInflatedView.findViewById(R.id.tvSieveTitle);
		mTvAgeTitle
				.setText(mCallingActivity.getString(R.string.age_limit));
		mTvAgeRange = (TextView) mInflatedView.findViewById(R.id.tvSieveShow);

		mUpdatableView = (UpdateView) mInflatedView
				.findViewById(R.id.lvPeopleList);
		mUpdatableView.initContentParser(FriendsInvitationParser.class);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initAdapter() {
		mUpdatableAdapter = new UpdatableAdapter(mCallingActivity,
				FriendsInvitationModel.class, mArguments);
		mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
	}

	@Override
	public final void onRangeSeekBarValuesChanged(SeekBarTwoThumbs bar,
			int minValue, int maxValue) {
		changeValueAgeRange(minValue, maxValue);
	}

	/**
	 * With 18 and 40 selected, the label shows "18-40 " followed by the year-limit string.
	 */
	private void changeValueAgeRange(int minValue, int maxValue) {
		mTvAgeRange.setText(minValue + "-" + maxValue + " "
				+ mCallingActivity.getString(R.string.limit_year));
	}

	@Override
	public final void onActionUp() {
		// Order matters here. Skip is reset and the rows are cleared before requesting, so the new
		// range starts from the first page instead of being appended to the old results.
		mUpdatableView.clearSkip();
		mUpdatableAdapter.clearContent();
		getFilterMembers();
	}

	@Override
	protected void initAdapterArguments() {
		mArguments = new Bundle();
		mArguments.putString("fragment_container",
				InvitationGetFitAgePageFragment.class.getSimpleName());
		mArguments.putString("button_text",
				mCallingActivity.getString(R.string.invite_member_btn));
	}

	private void getFilterMembers() {

		// The selected ages are sent as decimal strings, so 25 becomes "25".
		String minSizeAge = Integer.toString(mSeekBarFilterPeople
				.getSelectedMinValue());
		String maxSizeAge = Integer.toString(mSeekBarFilterPeople
				.getSelectedMaxValue());
		// Fixed "0" and "400" follow the ages. Skip and take come from the UpdateView, so the
		// paging state lives there rather than in this fragment.
		RestClientService.getFilterMembers(mGroupId, minSizeAge, maxSizeAge,
				"0", "400", mUpdatableView.getSkip(), mUpdatableView.getTake(),
				mUpdatableView.getServiceCallback());
	}
}
