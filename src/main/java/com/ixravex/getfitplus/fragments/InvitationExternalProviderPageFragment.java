/*
 * Lists the user's friends from the external sign-in provider and invites a chosen friend to a
 * group. On creation it reads the group id and picks a parser by provider name, Facebook or
 * Google. It then asks GraphApiClient for the friend list, which lands in the UpdateView through
 * its service callback. A row's button registers an external invite for the group, and for
 * Facebook users it also calls shareToWall with the invite text. Only the result of the
 * registration is shown to the user.
 */
package com.ixravex.getfitplus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.customview.UpdateView;
import com.ixravex.getfitplus.database.entity.UserEntity;
import com.ixravex.getfitplus.models.FacebookFriendModel;
import com.ixravex.getfitplus.models.RegisterInviteModel;
import com.ixravex.getfitplus.parser.FacebookFriendParser;
import com.ixravex.getfitplus.parser.GoogleFriendsParser;
import com.ixravex.getfitplus.restservice.GraphApiClient;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class InvitationExternalProviderPageFragment extends
		BaseListFragment {

	/**
	 * Set from the "group_id" argument; stays null when the key is absent and is then sent as is
	 * with each invite.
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

	private UpdateView.OnItemButtonClick mInviteButtonClick = new UpdateView.OnItemButtonClick() {

		@Override
		public void onButtonClick(Object _friend) {
			// The wall post is made only when the provider name matches Facebook ignoring case and
			// the row item is a RegisterInviteModel.
			if (_friend instanceof RegisterInviteModel
					&& UserEntity.getProviderName()
							.equalsIgnoreCase("Facebook")) {
				GraphApiClient
						.shareToWall(((RegisterInviteModel) _friend).getId(),
								getString(R.string.invite_friend_text),
								mSendInviteToUserCallback);
			}
			// Runs for every provider. It starts right after any wall post request, and neither
			// request waits for the other.
			RestClientService.registerExternalInvite(mGroupId,
					(RegisterInviteModel) _friend, mInvitationCallback);
		}
	};

	/**
	 * Adds no handling beyond the base callback, so the user never sees a wall post's result.
	 */
	private final RestClientService.Callback<JsonObject> mSendInviteToUserCallback = new RestClientService.Callback<JsonObject>() {

		@Override
		public void success(JsonObject jsonObject, Response response) {
			super.success(jsonObject, response);
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			super.failure(retrofitError);
		}
	};

	/**
	 * Reports only whether the invite registration succeeded, with one fixed message for success
	 * and one for failure.
	 */
	public RestClientService.Callback<JsonObject> mInvitationCallback = new RestClientService.Callback<JsonObject>() {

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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Runs before the reuse check, so the group id is refreshed even when the existing view is
		// returned.
		initArguments();

		if (checkIfViewInflated(mInflatedView)) {
			return mInflatedView;
		}
		Logger.screenWriteLog("InvitationExternalProviderPageFragment");
		mInflatedView = inflater.inflate(R.layout.invitation_list, container,
				false);

		initView();
		initAdapterArguments();
		initAdapter();

		// The friend list is fetched only on first inflation; a reused view keeps the rows it
		// already has.
		GraphApiClient.getFriendList(mUpdatableView.getServiceCallback());

		return mInflatedView;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initAdapter() {
		mUpdatableAdapter = new UpdatableAdapter(mCallingActivity,
				FacebookFriendModel.class, mArguments);
		mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
		mUpdatableView.setOnButtonClick(mInviteButtonClick);
	}

	private void initView() {

		mUpdatableView = (UpdateView) mInflatedView
				.findViewById(R.id.lvPeopleList);

		// Hides the filter block of the shared invitation_list layout, which the age-filter page
		// uses.
		mInflatedView.findViewById(R.id.rlSieveFacebook).setVisibility(
				View.GONE);

		// These comparisons are exact and case-sensitive. A provider name other than Facebook or
		// Google leaves no parser set, and each parser class gets its own extra names.
		if (UserEntity.getProviderName().equals("Facebook")) {
			mUpdatableView.initContentParser(FacebookFriendParser.class,
					"friends", "data");
		} else if (UserEntity.getProviderName().equals("Google")) {
			mUpdatableView.initContentParser(GoogleFriendsParser.class, "items");
		}
	}

	@Override
	protected void initAdapterArguments() {
		mArguments = new Bundle();
		mArguments.putString("fragment_container",
				InvitationExternalProviderPageFragment.class.getSimpleName());
		mArguments.putString("button_text",
				mCallingActivity.getString(R.string.invite_member_btn));
	}

}
