/*
 * Lists a group's pending invitations, each with a button that cancels it. onCreateView reads the
 * group id, builds the list view and adapter and loads the first page, and scrolling to the end
 * loads the next page using the list view's skip and take and its service callback. A cancel that
 * returns status 200 shows a toast, clears the list and reloads pending invites, while any failure
 * shows a failure toast.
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
import com.ixravex.getfitplus.models.InvitedMemberModel;
import com.ixravex.getfitplus.parser.InvitedMemberParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class InvitedMembers extends BaseListFragment {

	private final UpdateView.OnItemButtonClick mCancelInviteClick = new UpdateView.OnItemButtonClick() {

		@Override
		public final void onButtonClick(Object inviteId) {
			// The row id is cast to String and sent alone; no group id goes with the cancel
			// request.
			RestClientService.cancelInvites((String) inviteId, mCancelInviteCalback);
		}
	};

	private String mGroupId;

	private void initArguments() {
		Bundle arguments = getArguments();
		if (arguments.containsKey("group_id")) {
			mGroupId = arguments.getString("group_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs before the cached-view check so mGroupId updates even when the old view is reused;
		// getArguments() must not be null.
		initArguments();
		if (checkIfViewInflated(mInflatedView)) {
			return mInflatedView;
		}

		Logger.screenWriteLog("InvitedMembers");
		mInflatedView = inflater.inflate(R.layout.invited_members_fragment, container, false);

		// initView sets mUpdatableView and initAdapterArguments builds mArguments, and both must
		// happen before initAdapter uses them.
		initView();
		initAdapterArguments();
		initAdapter();
		initFinishScroll(mOnScrollFinish);
		pendingInvites();
		return mInflatedView;
	}

	private void initView() {
		mUpdatableView = (UpdateView) mInflatedView.findViewById(R.id.lvGroupList);
		mUpdatableView.initContentParser(InvitedMemberParser.class);
	}

	private void initAdapter() {
		mUpdatableAdapter = new UpdatableAdapter<InvitedMemberModel>(mCallingActivity, InvitedMemberModel.class,
				mArguments);
		mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
		mUpdatableView.setOnButtonClick(mCancelInviteClick);
	}

	@Override
	protected void initAdapterArguments() {
		mArguments = new Bundle();
		mArguments.putString("fragment_container", InvitedMembers.class.getSimpleName());
		mArguments.putString("button_text", mCallingActivity.getString(R.string.cancel_invite));
	}

	private void pendingInvites() {
		RestClientService.pendingInvites(mGroupId, mUpdatableView.getSkip(), mUpdatableView.getTake(),
				mUpdatableView.getServiceCallback());
	}

	private final RestClientService.Callback<JsonObject> mCancelInviteCalback = new RestClientService.Callback<JsonObject>() {

		@Override
		public void success(JsonObject t, Response response) {
			super.success(t, response);
			// Other success statuses run only the base handling, with no toast and no reload.
			if (response.getStatus() == 200) {
				Toast.makeText(mCallingActivity, getResources().getString(R.string.cancel_invitation_success),
						Toast.LENGTH_SHORT).show();
				mUpdatableView.clearContent();
				pendingInvites();
			}
		}

		@Override
		public void failure(RetrofitError error) {
			super.failure(error);
			// The failure toast is the same for every error, with or without an HTTP response.
			Toast.makeText(mCallingActivity, getResources().getString(R.string.cancel_invitation_failure),
					Toast.LENGTH_SHORT).show();
		}
	};
	private final UpdateView.OnScrollFinish mOnScrollFinish = new UpdateView.OnScrollFinish() {
		@Override
		public final void onScrollFinish() {
			pendingInvites();
		}
	};
}
