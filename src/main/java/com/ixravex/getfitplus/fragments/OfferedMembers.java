/*
 * Shows a paged list of the people queued for one group and lets the user accept any of them with
 * a button on each row. onCreateView reads the group id from the fragment arguments and builds an
 * UpdatableAdapter over QueueModel rows. It then requests the first page. Each time the list
 * reports that scrolling reached the end, getGroupQueue asks for the next page with the list's own
 * skip and take values and hands the response to the list's service callback, which parses it with
 * QueueParser. A row button sends an accept request for that member, and mAcceptMemberCallback
 * turns the HTTP result into a toast.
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
import com.ixravex.getfitplus.models.QueueModel;
import com.ixravex.getfitplus.parser.QueueParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This fragment depicted a list of users offered to a particular Group
 */

public final class OfferedMembers extends BaseListFragment {

    /**
     * Stays empty until initValue runs; if arguments exist but lack "group_id", Bundle.getString
     * leaves it null.
     */
    private String mGroupId = "";

    private UpdateView.OnItemButtonClick mOnItemButtonClick = new UpdateView.OnItemButtonClick() {
        @Override
        public final void onButtonClick(Object _memberId) {
            // The row passes its payload as an Object and it is cast to String here, so the
            // adapter must supply the member id as a String or a ClassCastException follows.
            RestClientService.acceptMemberToGroup(mGroupId, (String)_memberId, mAcceptMemberCallback);
        }
    };

    private final UpdateView.OnScrollFinish mOnScrollFinish = new UpdateView.OnScrollFinish() {
        @Override
        public final void onScrollFinish() {
            // Each end-of-scroll event fires one more page request, so paging depends entirely on
            // the view's skip and take counters.
            getGroupQueue();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When checkIfViewInflated accepts the saved view, it is returned as is, skipping setup
        // and the first queue request.
        if (checkIfViewInflated(mInflatedView)) return mInflatedView;
        mInflatedView = inflater.inflate(R.layout.offered_members_fragment, container, false);
        Logger.screenWriteLog("OfferedMembers");
        // Order matters: mUpdatableView must exist before setAdapter and getGroupQueue use it, the
        // group id must be read before the first request, and mArguments must be built before the
        // adapter reads it.
        initUI();
        initValue();
        initAdapterArguments();
        setAdapter();
        initFinishScroll(mOnScrollFinish);
        getGroupQueue();
        return mInflatedView;
    }

    private void initUI() {
        mUpdatableView = (UpdateView) mInflatedView.findViewById(R.id.lvGroupList);
        mUpdatableView.initContentParser(QueueParser.class);
    }

    private void initValue(){
        Bundle bundle = getArguments();
        if (bundle != null) mGroupId = bundle.getString("group_id");
    }

    private void setAdapter() {
        mUpdatableAdapter = new UpdatableAdapter<>(mCallingActivity, QueueModel.class, mArguments);
        mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
        mUpdatableView.setOnButtonClick(mOnItemButtonClick);
    }

    @Override
    protected void initAdapterArguments() {
        mArguments = new Bundle();
        // The adapter receives the localized accept label and this class's simple name under these
        // keys.
        mArguments.putString("button_text", mCallingActivity.getString(R.string.accept_offered_btn));
        mArguments.putString("fragment_container", OfferedMembers.class.getSimpleName());
    }

    /**
     * Send request to get group queue
     */

    private void getGroupQueue() {
        int skip = mUpdatableView.getSkip();
        int take = mUpdatableView.getTake();
        RestClientService.getGroupQueue(mGroupId, skip , take, mUpdatableView.getServiceCallback());
    }

    /**
     *  After user sent request first of all request comes to this callback , when all be ok
     *  result pushed to success method
     *  or error to failure method
     */

    private RestClientService.Callback<JsonObject> mAcceptMemberCallback = new RestClientService.Callback<JsonObject>() {
        @Override
        public void success(JsonObject jsonObject, Response response) {
            super.success(jsonObject, response);
            // Only status 200 shows the success toast; any other success status stays silent.
            if(response.getStatus() == 200)
                Toast.makeText(mCallingActivity,
                        getResources().getString(R.string.accept_member_success), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            super.failure(retrofitError);
            // A missing response means the request never got an HTTP answer, so only the generic
            // failure toast is shown.
            if(retrofitError.getResponse() == null) {
                Toast.makeText(mCallingActivity,
                        getResources().getString(R.string.accept_member_failure), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only 400, 404 and 405 have messages; any other status shows nothing.
            switch (retrofitError.getResponse().getStatus()) {
                case 400:
                    Toast.makeText(mCallingActivity,
                            getResources().getString(R.string.request_incorrect), Toast.LENGTH_SHORT).show();
                    break;
                case 404:
                    Toast.makeText(mCallingActivity,
                            getResources().getString(R.string.accept_member_404), Toast.LENGTH_SHORT).show();
                    break;
                case 405:
                    Toast.makeText(mCallingActivity,
                            getResources().getString(R.string.accept_member_405), Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

}
