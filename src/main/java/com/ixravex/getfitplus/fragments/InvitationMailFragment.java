/*
 * Invites people to a group by email address and lists the group's pending invitations below the
 * input. onCreateView sets up the list view with an email-type filter, the adapter and the invite
 * button, then loads the first page of pending invites, and more pages load when the list is
 * scrolled to its end. A valid address is sent as a single invitation. A 200 reply clears the rows
 * and reloads the pending list, while failures map a few HTTP statuses to toasts.
 */
package com.ixravex.getfitplus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.customview.UpdateView;
import com.ixravex.getfitplus.models.InvitedByEmailModel;
import com.ixravex.getfitplus.parser.InvitedByEmailParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;
import com.ixravex.getfitplus.utils.Validator;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class InvitationMailFragment extends BaseListFragment {

	private EditText mEmailAddress;

	private String mGroupId;

	private void initArguments() {
		// getArguments() must be non-null; without a group_id key, mGroupId keeps its previous
		// value.
		Bundle arguments = getArguments();
		if (arguments.containsKey("group_id")) {
			mGroupId = arguments.getString("group_id");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initArguments();
		if (checkIfViewInflated(mInflatedView)) {
			return mInflatedView;
		}

		Logger.screenWriteLog("InvitationMailFragment");
		mInflatedView = inflater.inflate(R.layout.invitation_mail_fragment, container, false);

		// initView runs first because it sets mUpdatableView and mInviteButton, which initAdapter
		// and setClickListeners use.
		initView();
		initAdapterArguments();
		initAdapter();
		initFinishScroll(mOnScrollFinish);
		setClickListeners();
		pendingInvites();
		return mInflatedView;
	}

	private void initView() {
		mUpdatableView = (UpdateView) mInflatedView.findViewById(R.id.lvMailPeople);

		mInviteButton = (Button) mInflatedView.findViewById(R.id.btnInviteRMF);
		mEmailAddress = (EditText) mInflatedView.findViewById(R.id.etMailAddress);

		mUpdatableView.initContentParser(InvitedByEmailParser.class);
		mUpdatableView.hideDividerListView();
		// The list view gets a filter map with type set to email.
		Map<String, String> filterMap = new HashMap<String, String>();
		filterMap.put("type", "email");
		mUpdatableView.setFilter(filterMap);
	}	

	private void setClickListeners() {
		mInviteButton.setOnClickListener(mInviteClickListener);
	}

	private void initAdapter() {
		mUpdatableAdapter = new UpdatableAdapter<InvitedByEmailModel>(mCallingActivity, InvitedByEmailModel.class,
				mArguments);
		mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
	}

	@Override
	protected void initAdapterArguments() {
		mArguments = new Bundle();
		mArguments.putString("fragment_container", InvitationMailFragment.class.getSimpleName());
	}

	/**
	 * Skip and take come from the list view, and the reply goes to its service callback rather
	 * than to mInviteByEmailCallback.
	 */
	private void pendingInvites() {
		int skip = mUpdatableView.getSkip();
		int take = mUpdatableView.getTake();
		RestClientService.pendingInvites(mGroupId, skip, take, mUpdatableView.getServiceCallback());
	}

	/**
	 * A send counts as done only on status 200; other success statuses run the base handling but
	 * show nothing and leave the list as it is.
	 */
	private final RestClientService.Callback<JsonObject> mInviteByEmailCallback = new RestClientService.Callback<JsonObject>() {
		public void success(JsonObject t, Response response) {
			super.success(t, response);
			if (response.getStatus() == 200) {
				Toast.makeText(mCallingActivity, getResources().getString(R.string.friend_invitation_success),
						Toast.LENGTH_SHORT).show();
				// The shown rows are cleared before the reload so the fresh pending list replaces
				// them instead of being added after them.
				mUpdatableAdapter.clearContent();
				pendingInvites();
			}
		}

		public void failure(RetrofitError error) {
			super.failure(error);
			// A null response means no HTTP reply arrived, as with a network error; statuses other
			// than 400, 410 and 405 show no toast at all.
			if (error.getResponse() == null) {
				Toast.makeText(mCallingActivity, getResources().getString(R.string.mail_invitation_failure),
						Toast.LENGTH_SHORT).show();
			} else {
				switch (error.getResponse().getStatus()) {
				case 400: {
					Toast.makeText(mCallingActivity, getResources().getString(R.string.request_incorrect),
							Toast.LENGTH_SHORT).show();
					break;
				}
				case 410: {
					Toast.makeText(mCallingActivity, getResources().getString(R.string.mail_invitation_410),
							Toast.LENGTH_SHORT).show();
					break;
				}
				case 405: {
					Toast.makeText(mCallingActivity, getResources().getString(R.string.mail_invitation_405),
							Toast.LENGTH_SHORT).show();
					break;
				}
				}
			}
		}
	};
	private final UpdateView.OnScrollFinish mOnScrollFinish = new UpdateView.OnScrollFinish() {
		@Override
		public final void onScrollFinish() {
			pendingInvites();
		}
	};
	private final View.OnClickListener mInviteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An invalid address only sets an error message on the field and sends nothing.
			if (!Validator.validateEmail(mEmailAddress.getText().toString())) {
				mEmailAddress.setError("A megadott email c\u00edm helytelen");
			} else {
				RestClientService.sendInviteByEmail(mGroupId, new String[] { mEmailAddress.getText().toString() },
						mInviteByEmailCallback);
				// The field is cleared as soon as the request is sent, before any reply arrives,
				// so a failed invite leaves no text to retry from.
				mEmailAddress.setText("");
			}
		}
	};
	private Button mInviteButton;
}
