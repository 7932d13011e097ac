/*
 * Lists groups fetched through getMyGroups(false) with an owned=false filter, and each row has a
 * leave button that sends a leave request for that row's group. onCreateView inflates the layout
 * only once. It sets up the list view and its parser, builds the adapter arguments before the
 * adapter, then loads the first batch. Reaching the end of the list calls the same fetch again.
 * The leave callback reports the result with toasts, and the back button pops the back stack
 * before opening the groups tab screen.
 */
package com.ixravex.getfitplus.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.JsonObject;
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

public final class GroupLeaveFragment extends BaseListFragment {
    // ************************** CALLBACKS
    private final UpdateView.OnItemButtonClick mOnButtonClick = new UpdateView.OnItemButtonClick() {

        @Override
        public final void onButtonClick(final Object _groupID) {

            // The list hands the group id over as an Object, and the cast assumes it is a String;
            // any other type would throw ClassCastException here.
            RestClientService.leaveGroup((String) _groupID,
                    mLeaveGroupCallback);
        }
    };

    private final RestClientService.Callback<JsonObject> mLeaveGroupCallback = new
            RestClientService.Callback<JsonObject>() {

        @Override
        public void success(JsonObject jsonObject, Response response) {
            // The base callback handling runs first, and the success toast follows it.
            super.success(jsonObject, response);
            Toast.makeText(mCallingActivity, getResources().getString(R
                    .string.group_leave_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
            // no response on network errors
            if (retrofitError.getResponse() == null) {
                return;
            }
            // Only statuses 400, 405 and 410 get their own message; any other status passes
            // silently after the base handling.
            switch (retrofitError.getResponse().getStatus()) {
                case 400:
                    Toast.makeText(mCallingActivity, getResources().getString(R.string.request_incorrect), Toast.LENGTH_SHORT).show();
                    break;
                case 405:
                    Toast.makeText(mCallingActivity, getResources().getString(R
                            .string.group_leave_405), Toast.LENGTH_SHORT).show();
                    break;
                case 410:
                    Toast.makeText(mCallingActivity, getResources().getString(R
                            .string.group_leave_410), Toast.LENGTH_SHORT).show();
                    break;
            }
        }


    };

    // ************************** UI
    private Button mBack; // btnBackToMyGroup

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // When the earlier inflated view is still usable, it is returned as it is, so setup and
        // the first fetch are not repeated.
        if (checkIfViewInflated(mInflatedView)) {
            return mInflatedView;
        }

        Logger.screenWriteLog("GroupLeaveFragment");
        mInflatedView = inflater.inflate(R.layout.leave_group_fargment, container, false);

        initView();
        // initView must run first because initAdapter uses mUpdatableView and mBack, and the
        // arguments must exist before the adapter is built from mArguments.
        initAdapterArguments();
        initAdapter();
        initFinishScroll(mOnScrollFinish);

        getMyGroup();

        return mInflatedView;
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        mUpdatableView = (UpdateView) mInflatedView.findViewById(R.id.lvGroupList);
        mUpdatableView.initContentParser(SimpleGroupParser.class);
        final Map<String, String> filterMap = new HashMap<>();
        // The filter map restricts the view's content to owned=false entries.
        filterMap.put("owned", "false");
        mUpdatableView.setFilter(filterMap);

        mBack = (Button) mInflatedView.findViewById(R.id.btnBackToMyGroup);
    }

    private void getMyGroup() {
        // Unlike the message and ranking screens, this fetch passes no skip or take, so each
        // scroll-end call requests the same list.
        RestClientService.getMyGroups(false,
                mUpdatableView.getServiceCallback());
    }

    private void initAdapter() {
        mUpdatableAdapter = new UpdatableAdapter<SimpleGroupsModel>(mCallingActivity,
                SimpleGroupsModel.class, mArguments);
        mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
        mUpdatableView.setOnButtonClick(mOnButtonClick);
        mBack.setOnClickListener(mBackClick);
    }

    @Override
    protected void initAdapterArguments() {
        mArguments = new Bundle();
        // The adapter receives the button label and the hosting fragment's simple name under these
        // two keys.
        mArguments.putString("button_text",
                mCallingActivity.getString(R.string.leave_group_btn));
        mArguments.putString("fragment_container", GroupLeaveFragment.class
                .getSimpleName());
    }

    // LISTENERS

    private final View.OnClickListener mBackClick = new View.OnClickListener() {
        @Override
        public void onClick(final View _v) {
            // The current entry is popped first, then the groups tab is opened with the extra true
            // flag.
            mCallingActivity.getSupportFragmentManager().popBackStack();
            mCallingActivity.makeTransaction(new GroupsTabFragment(), true);
        }

    };

    private UpdateView.OnScrollFinish mOnScrollFinish = new UpdateView.OnScrollFinish() {
        @Override
        public final void onScrollFinish() {
            getMyGroup();
        }
    };
}
