/*
 * Lists the groups the user owns so one can be picked to challenge the opponent group whose ID
 * arrives in the fragment arguments under "group_id". An UpdateView parses the group pages with
 * SimpleGroupParser into an UpdatableAdapter; getMyGroup requests groups on creation and again
 * each time the list is scrolled to its end. Tapping an item's button sends a challenge from that
 * group to the opponent and reports the outcome with a toast chosen by HTTP status.
 */
package com.ixravex.getfitplus.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.JsonPrimitive;
import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.customview.UpdateView;
import com.ixravex.getfitplus.models.SimpleGroupsModel;
import com.ixravex.getfitplus.parser.SimpleGroupParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

public final class GroupChallengeFragment extends BaseListFragment {

    private String mOpponentGroupId;

    /**
     * The item's button passes its group ID as an Object; it is sent as the challenging group,
     * with mOpponentGroupId as the opponent.
     */
    private UpdateView.OnItemButtonClick mOnButtonClick = new UpdateView.OnItemButtonClick() {

        @Override
        public final void onButtonClick(Object _groupID) {
            RestClientService.challengeGroup((String) _groupID, mOpponentGroupId, callback);
        }
    };

    public RestClientService.Callback<JsonPrimitive> callback = new RestClientService.Callback<JsonPrimitive>() {
        @Override
        public void success(JsonPrimitive jsonObject, Response response) {
            super.success(jsonObject, response);
            Toast.makeText(mCallingActivity, getResources().getString(R.string.group_challenge_success), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);

            // Network errors carry no response; they fall through to the generic failure message
            int status = retrofitError.getResponse() != null ? retrofitError.getResponse().getStatus() : 0;
            // Status 400 maps to the incorrect-request message; 403, 405 and 410 each have their
            // own message. Any other status, including 0 for a missing response, shows the generic
            // failure.
            switch (status) {

                case 400:
                    Toast.makeText(mCallingActivity, getResources().getString(R.string.request_incorrect), Toast.LENGTH_SHORT).show();
                    break;
                case 403:
                    Toast.makeText(mCallingActivity, getResources().getString(R.string.group_challenge_403), Toast.LENGTH_SHORT).show();
                    break;
                case 405:
                    Toast.makeText(mCallingActivity, getResources().getString(R.string.group_challenge_405), Toast.LENGTH_SHORT).show();
                    break;
                case 410:
                    Toast.makeText(mCallingActivity, getResources().getString(R.string.group_challenge_410), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(mCallingActivity, getResources().getString(R.string.group_challenge_failure), Toast.LENGTH_SHORT)
                            .show();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs before the reuse check, so a reused view still picks up the current "group_id". It
        // requires arguments to be set.
        initArguments();

        if (checkIfViewInflated(mInflatedView)) {
            return mInflatedView;
        }

        Logger.screenWriteLog(GroupChallengeFragment.class.getSimpleName());

        mInflatedView = inflater.inflate(R.layout.group_challenge_screen, container, false);

        // Order matters here. initView creates mUpdatableView, initAdapterArguments builds
        // mArguments before initAdapter passes them on, and getMyGroup needs the view's service
        // callback.
        initView();

        initAdapterArguments();

        initAdapter();

        initFinishScroll(mOnScrollFinish);
        getMyGroup();

        return mInflatedView;
    }

    private void initArguments() {

        mOpponentGroupId = getArguments().getString("group_id");

    }

    @SuppressLint("WrongViewCast")
    private void initView() {

        mUpdatableView = (UpdateView) (mInflatedView.findViewById(R.id.lvChallengeList));

        mUpdatableView.initContentParser(SimpleGroupParser.class);
        Map<String, String> filterMap = new HashMap<>();
        // Restricts the list to groups the user owns, since only those can issue a challenge.
        filterMap.put("owned", "true");
        mUpdatableView.setFilter(filterMap);
    }

    private void initAdapter() {
        mUpdatableAdapter = new UpdatableAdapter(mCallingActivity, SimpleGroupsModel.class, mArguments);

        mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
        mUpdatableView.setOnButtonClick(mOnButtonClick);
    }

    private UpdateView.OnScrollFinish mOnScrollFinish = new UpdateView.OnScrollFinish() {

        @Override
        public final void onScrollFinish() {

            getMyGroup();
        }
    };

    private void getMyGroup() {

        // Hands the response to the view's own service callback, which parses it with the parser
        // set in initView.
        RestClientService.getMyGroups(false, mUpdatableView.getServiceCallback());
    }

    @Override
    protected void initAdapterArguments() {

        // Gives the adapter the button label and this fragment's class name as the container name.
        mArguments = new Bundle();
        mArguments.putString("button_text", mCallingActivity.getString(R.string.select_btn));
        mArguments.putString("fragment_container", GroupChallengeFragment.class.getSimpleName());
    }

}
