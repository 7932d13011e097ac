/*
 * Searches groups by name and lets the user act on each result row. Pressing the keyboard search
 * action clears the list and asks the REST service for matching groups. The results reach the
 * UpdateView through its service callback and are parsed with GroupsParser into GroupsModel rows.
 * When the fragment arguments carry "From_competitions" as true, a row's button opens
 * GroupChallengeFragment for that group; otherwise it sends a join request and shows the outcome
 * as a toast. The same flag picks the row button label, so it must be read before the adapter
 * arguments are built.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.customview.UpdateView;
import com.ixravex.getfitplus.models.GroupsModel;
import com.ixravex.getfitplus.parser.GroupsParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class GroupSearchByName extends BaseListFragment implements TextView.OnEditorActionListener {

	private EditText mEtGroupName;

	private Button mBtnBack;

	/**
	 * Set from the "From_competitions" argument in onCreateView; it stays false when no arguments
	 * were supplied.
	 */
	private boolean isFromCompetitions = false;

	/**
	 * Receives the tapped row's group id as an Object and casts it to String; in competitions mode
	 * it navigates to the challenge screen instead of asking to join.
	 */
	private UpdateView.OnItemButtonClick onItemButtonClick  = new UpdateView.OnItemButtonClick(){
		@Override
		public void onButtonClick(Object _groupID) {
			if (isFromCompetitions){
				Bundle args = new Bundle();
				args.putString("group_id", (String)_groupID);
				GroupChallengeFragment groupChallengeFragment = new GroupChallengeFragment();
				groupChallengeFragment.setArguments(args);
				mCallingActivity.makeTransaction(groupChallengeFragment);
			} else {
				RestClientService.groupJoin((String)_groupID, mJoinCallback);
			}
		}
	};

	private RestClientService.Callback<Response> mJoinCallback = new RestClientService.Callback<Response>() {

		@Override
		public void success(Response result, Response response) {
			super.success(result,response);
			Toast.makeText(mCallingActivity, getResources().getString(R.string.group_join_success),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			super.failure(retrofitError);
			// A toast appears only when the error carries an HTTP response, so an error without
			// one, such as a failed connection, shows no toast from this override.
			if (retrofitError.getResponse() != null) {
				// A 403 gets its own message; any other status is appended as a number to the
				// generic error text, so a 500 shows the error string followed by 500.
				if (retrofitError.getResponse().getStatus() == 403) {
					Toast.makeText(mCallingActivity, getResources().getString(R.string.group_join_403),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mCallingActivity,
							getResources().getString(R.string.error) + retrofitError.getResponse().getStatus(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When checkIfViewInflated accepts the view already held, that view is returned and none
		// of the setup below runs again.
		if (checkIfViewInflated(mInflatedView)) {
			return mInflatedView;
		}

		Logger.screenWriteLog("GroupSearchByName");
		mInflatedView = inflater.inflate(R.layout.group_search_by_name_fragment, container, false);

		findUI();
		// The competitions flag must be set before initAdapterArguments, which chooses the row
		// button text from it.
		initCompetitionsValue();
		setListener();
		// The arguments are built before initAdapter because the adapter is created with
		// mArguments.
		initAdapterArguments();
		initAdapter();

		return mInflatedView;
	}

	private void initCompetitionsValue() {
		Bundle backArgument = getArguments();
		if (backArgument != null) {
			isFromCompetitions = backArgument.getBoolean("From_competitions",
					false);
		}
	}

	@SuppressLint("WrongViewCast")
	private void findUI() {
		mEtGroupName = (EditText) mInflatedView.findViewById(R.id.etGroupName);
		mUpdatableView = (UpdateView) mInflatedView.findViewById(R.id.lvGroupList);
		mUpdatableView.initContentParser(GroupsParser.class);
		mBtnBack = (Button) mInflatedView.findViewById(R.id.btnBackToMyGroup);
	}

	private void setListener() {
		mEtGroupName.setOnEditorActionListener(this);
		mBtnBack.setOnClickListener(mBackClick);
	}

	private void initAdapter() {
		mUpdatableAdapter = new UpdatableAdapter<GroupsModel>(mCallingActivity,
				GroupsModel.class, mArguments);
		mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
		mUpdatableView.setOnButtonClick(onItemButtonClick);
	}

	private final View.OnClickListener mBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mCallingActivity.makeTransaction(new GroupsTabFragment(), true);
		}
	};

	@Override
	public final boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// Empty input is ignored, so the previous results stay on screen.
			if (!TextUtils.isEmpty(mEtGroupName.getText().toString())) {
				// Clearing first keeps rows from an earlier search from mixing with the new
				// results.
				mUpdatableAdapter.clearContent();
				// The typed name is sent together with fixed string literals, and the response
				// goes to the UpdateView's own service callback rather than to this fragment.
				RestClientService.getGroupSearch(mEtGroupName.getText()
						.toString(), "null", "others", "100", mUpdatableView
						.getServiceCallback());
			}
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs.
		return false;
	}

	@Override
	protected void initAdapterArguments() {
		mArguments = new Bundle();
		// In competitions mode the row button shows the invite text; otherwise it shows the
		// join-request text.
		mArguments.putString("button_text", isFromCompetitions? 
					mCallingActivity.getString(R.string.compo_invite_btn)
					: mCallingActivity.getString(R.string.compo_join_request_btn));
		mArguments.putString("fragment_container", GroupSearchByName.class.getSimpleName());
	}
}
