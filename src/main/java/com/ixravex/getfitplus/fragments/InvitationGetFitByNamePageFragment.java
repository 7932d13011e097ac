/*
 * Shows a paged list of members found by typed name text, each row with an invite button, for the
 * group whose id comes in the fragment arguments. onCreateView wires the search field, the list
 * view and its adapter, then loads the first page. The search key and the end of scrolling both
 * call getOfferMembers, which reads skip and take from the list view and passes the reply to the
 * list view's own callback. Tapping a row's button sends one invitation, and its result appears as
 * a toast.
 */
package com.ixravex.getfitplus.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.customview.UpdateView;
import com.ixravex.getfitplus.models.FriendsInvitationModel;
import com.ixravex.getfitplus.parser.FriendsInvitationParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class InvitationGetFitByNamePageFragment extends BaseListFragment implements TextView.OnEditorActionListener {

	private EditText mMemberName;
	private String mGroupId;

	/**
	 * The row id is cast to String, so rows must carry String ids; it is wrapped in a one-element
	 * array because the invite call takes a list of users.
	 */
	private UpdateView.OnItemButtonClick mInviteButtonClick = new UpdateView.OnItemButtonClick() {

		@Override
		public void onButtonClick(Object friendId) {
			RestClientService.sendInvitesToUsers(mGroupId, new String[] { (String) friendId }, callback);
		}
	};

	private void initArguments() {
		// getArguments() must not be null here; when the group_id key is missing, mGroupId keeps
		// its previous value.
		Bundle arguments = getArguments();
		if (arguments.containsKey("group_id")) {
			mGroupId = arguments.getString("group_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are read before the cached-view check, so mGroupId is refreshed even when an
		// earlier view is reused and no new request is made.
		initArguments();
		if (checkIfViewInflated(mInflatedView)) {
			return mInflatedView;
		}

		Logger.screenWriteLog("InvitationGetFitByNamePageFragment");
		mInflatedView = inflater.inflate(R.layout.invitation_by_name, container, false);

		// Order matters: initView creates mUpdatableView, which initAdapter uses, and
		// initAdapterArguments fills mArguments before the adapter is built with it.
		initView();
		initAdapterArguments();
		initAdapter();
		initFinishScroll(mOnScrollFinish);
		// The first query uses the search field's current text, which may be empty.
		getOfferMembers();

		return mInflatedView;
	}

	@SuppressLint("WrongViewCast")
	private void initView() {
		mMemberName = (EditText) mInflatedView.findViewById(R.id.etSearchByName);
		mMemberName.setOnEditorActionListener(this);

		mUpdatableView = (UpdateView) mInflatedView.findViewById(R.id.lvPeopleList);
		mUpdatableView.initContentParser(FriendsInvitationParser.class);
	}

	private void initAdapter() {
		mUpdatableAdapter = new UpdatableAdapter<FriendsInvitationModel>(mCallingActivity,
				FriendsInvitationModel.class, mArguments);
		mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
		mUpdatableView.setOnButtonClick(mInviteButtonClick);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action with non-empty text clears the shown rows and the paging offset
		// and queries again from the first page.
		// Returning false keeps the editor's default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (!TextUtils.isEmpty(v.getText().toString())) {
				mUpdatableView.clearSkip();
				mUpdatableAdapter.clearContent();
				getOfferMembers();
			}
		}
		return false;
	}

	@Override
	protected void initAdapterArguments() {
		mArguments = new Bundle();
		mArguments.putString("fragment_container", InvitationGetFitByNamePageFragment.class
				.getSimpleName());
		mArguments.putString("button_text", mCallingActivity.getString(R.string.invite_member_btn));
	}

	/**
	 * Paging state lives in the list view: skip and take are read from it and the reply goes to
	 * its service callback, so this method keeps no state of its own.
	 */
	private void getOfferMembers() {
		int skip = mUpdatableView.getSkip();
		int take = mUpdatableView.getTake();

		RestClientService.getSearchMembers(mGroupId, mMemberName.getText().toString(), skip, take,
				mUpdatableView.getServiceCallback());
	}

	/**
	 * Used only for invite requests; it runs the base callback first, then shows a success or
	 * failure toast and leaves the member list unchanged.
	 */
	public RestClientService.Callback<JsonObject> callback = new RestClientService.Callback<JsonObject>() {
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
	 * Loads the next page, with the same name text, when the list reports it has been scrolled to
	 * its end.
	 */
	private final UpdateView.OnScrollFinish mOnScrollFinish = new UpdateView.OnScrollFinish() {
		@Override
		public final void onScrollFinish() {
			getOfferMembers();
		}
	};

}
