/*
 * Shows the competition challenges waiting for this user's answer as a paged list, where each
 * row's button either accepts or rejects the challenge. The "accept_invite" argument decides which
 * of the two the button does. onCreateView reads that flag, inflates the layout and connects an
 * UpdateView to an UpdatableAdapter of MyCompoModel rows parsed by MyCompoParser, then requests
 * the first page. Reaching the end of the list requests the next page with the view's skip and
 * take. A row click sends the row id to the accept or reject endpoint, and the matching callback
 * turns the HTTP status into a toast.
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
import com.ixravex.getfitplus.models.MyCompoModel;
import com.ixravex.getfitplus.parser.MyCompoParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class CompetitionInvitationFragment extends BaseListFragment {

    /**
     * Stays false unless the "accept_invite" argument sets it, so without that argument the rows
     * reject. It chooses both the button label and the endpoint called on click, so it must be set
     * before initAdapterArguments runs.
     */
    private boolean mAcceptInvite;

    /**
     * The row id is cast to String and sent as the challenge id, so the adapter must report String
     * ids or the cast throws ClassCastException.
     */
    private UpdateView.OnItemButtonClick mAcceptRejectInviteClick = new UpdateView.OnItemButtonClick() {
        @Override
        public void onButtonClick(Object id) {
            if (mAcceptInvite) {
                RestClientService.acceptChallenge((String) id, mAcceptChallengeCallback);
            } else {
                RestClientService.rejectChallenge((String) id, mRejectChallenge);
            }
        }
    };

    private final RestClientService.Callback<JsonObject> mAcceptChallengeCallback = new RestClientService.Callback<JsonObject>() {
        @Override
        public void success(JsonObject jsonObject, Response response) {
            super.success(jsonObject, response);
            // Only a 200 reply shows the success toast; any other success status shows nothing
            // after the base handler runs.
            if (response.getStatus() == 200) {
                Toast.makeText(mCallingActivity, getResources().getString(R.string.accept_challenge_success), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            super.failure(error);
            // With no HTTP response at all, as when the request never reached the server, the
            // generic accept error is shown; otherwise the status code picks the message.
            if (error.getResponse() == null) {
                Toast.makeText(mCallingActivity, getResources().getString(R.string.accept_challenge_error), Toast.LENGTH_SHORT).show();
            } else {
                // Any other status is appended to the error_code text, as on reject.
                switch (error.getResponse().getStatus()) {
                    case 400:
                        Toast.makeText(mCallingActivity, getResources().getString(R.string.request_incorrect), Toast.LENGTH_SHORT).show();
                        break;
                    case 403:
                        Toast.makeText(mCallingActivity, getResources().getString(R.string.accept_challenge_403), Toast.LENGTH_SHORT).show();
                        break;
                    case 405:
                        Toast.makeText(mCallingActivity, getResources().getString(R.string.accept_challenge_405), Toast.LENGTH_SHORT).show();
                        break;
                    case 410:
                        Toast.makeText(mCallingActivity, getResources().getString(R.string.accept_challenge_410), Toast.LENGTH_SHORT).show();
                        break;
                    // For example, a 500 reply shows the error_code text immediately followed by
                    // 500.
                    default:
                        Toast.makeText(mCallingActivity, getResources().getString(R.string.error_code) + error.getResponse().getStatus(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Handles the reject reply with the same status rules as the accept callback, using the
     * reject_* messages instead.
     */
    private final RestClientService.Callback<JsonObject> mRejectChallenge = new RestClientService.Callback<JsonObject>() {
        @Override
        public void success(JsonObject jsonObject, Response response) {
            super.success(jsonObject, response);
            if (response.getStatus() == 200) {
                Toast.makeText(mCallingActivity, getResources().getString(R.string.reject_challenge_success), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            super.failure(error);
            if (error.getResponse() == null) {
                Toast.makeText(mCallingActivity, getResources().getString(R.string.reject_challenge_error), Toast.LENGTH_SHORT).show();
            } else {
                switch (error.getResponse().getStatus()) {
                    case 400:
                        Toast.makeText(mCallingActivity, getResources().getString(R.string.request_incorrect), Toast.LENGTH_SHORT).show();
                        break;
                    case 403:
                        Toast.makeText(mCallingActivity, getResources().getString(R.string.reject_challenge_403), Toast.LENGTH_SHORT).show();
                        break;
                    case 405:
                        Toast.makeText(mCallingActivity, getResources().getString(R.string.reject_challenge_405), Toast.LENGTH_SHORT).show();
                        break;
                    case 410:
                        Toast.makeText(mCallingActivity, getResources().getString(R.string.reject_challenge_410), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(mCallingActivity, getResources().getString(R.string.error_code) + error.getResponse().getStatus(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Each time the list is scrolled to its end, the next page is fetched with the skip and take
     * the view holds at that moment.
     */
    private UpdateView.OnScrollFinish mOnFinishScroll = new UpdateView.OnScrollFinish() {
        @Override
        public void onScrollFinish() {
            getMyCompos();
        }
    };

    private void initArguments() {
        final Bundle args = getArguments();
        // With no arguments or no "accept_invite" key the flag keeps its current value.
        if (null != args) {
            if (args.containsKey("accept_invite")) {
                this.mAcceptInvite = args.getBoolean("accept_invite");
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Arguments are read on every call, even when the kept view is reused, so the click
        // handler always sees the latest flag.
        initArguments();
        // When checkIfViewInflated accepts the kept view, it is returned as is and no new request
        // is made.
        if (checkIfViewInflated(mInflatedView)) {
            return mInflatedView;
        } else {
            Logger.screenWriteLog("CompetitionInvitationFragment");
            mInflatedView = inflater.inflate(R.layout.group_invitation_screen, container, false);
            initView();
            // This order matters: initAdapter passes mArguments to the adapter and uses
            // mUpdatableView, so both must already exist; getMyCompos also needs the view for
            // skip, take and callback.
            initAdapterArguments();
            initAdapter();
            initFinishScroll(mOnFinishScroll);
            getMyCompos();
            return mInflatedView;
        }
    }

    private void initView() {
        mUpdatableView = (UpdateView) mInflatedView.findViewById(R.id.lvCallCompetition);
        // Server content for this list is parsed into rows by MyCompoParser.
        mUpdatableView.initContentParser(MyCompoParser.class);
    }

    private void initAdapter() {
        mUpdatableAdapter = new UpdatableAdapter<>(mCallingActivity, MyCompoModel.class, mArguments);
        mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
        // Row button clicks go to the accept or reject handler above.
        mUpdatableView.setOnButtonClick(mAcceptRejectInviteClick);
    }

    @Override
    protected void initAdapterArguments() {
        mArguments = new Bundle();
        // The adapter receives the button label through "button_text": the accept label when
        // mAcceptInvite is true, the reject label otherwise.
        mArguments.putString("button_text", mAcceptInvite ? mCallingActivity.getString(R.string.accept_offered_btn) : mCallingActivity.getString(R.string.reject_invite_btn));
        mArguments.putString("fragment_container", CompetitionInvitationFragment.class.getSimpleName());
    }

    private void getMyCompos() {
        // Requests only challenges in the "waitingForMyAccept" state, paged by the view's current
        // skip and take, and delivers the reply to the view's own service callback.
        RestClientService.getMyCompos("waitingForMyAccept", mUpdatableView.getSkip(), mUpdatableView.getTake(), mUpdatableView.getServiceCallback());
    }
}
