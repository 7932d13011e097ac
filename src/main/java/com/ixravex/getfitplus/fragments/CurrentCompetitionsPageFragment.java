/*
 * Lists the user's ongoing competitions in a paged UpdateView backed by an UpdatableAdapter of
 * MyCompoModel rows parsed by MyCompoParser. The first page is requested when the view is first
 * built, and each scroll to the end of the list requests the next one with the view's skip and
 * take.
 */
package com.ixravex.getfitplus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.customview.UpdateView;
import com.ixravex.getfitplus.models.MyCompoModel;
import com.ixravex.getfitplus.parser.MyCompoParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;

public final class CurrentCompetitionsPageFragment extends BaseListFragment {

    private UpdateView.OnScrollFinish mOnScrollFinish = new UpdateView.OnScrollFinish() {
        @Override
        public void onScrollFinish() {
            getMyCompos();
        }
    };


    @Override
    public View onCreateView(
        final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState) {
        // When checkIfViewInflated accepts the kept view, it is returned as is and the list is not
        // fetched again.
        if (checkIfViewInflated(mInflatedView)) {
            return mInflatedView;
        } else {
            Logger.screenWriteLog("CurrentCompetitionsPageFragment");
            mInflatedView = inflater.inflate(
                R.layout.current_competitions_page_screen,
                container,
                false);

            initView();
            // initAdapter hands mArguments to the adapter, so the arguments must be built before
            // it runs.
            initAdapterArguments();
            initAdapter();
            initFinishScroll(mOnScrollFinish);
            getMyCompos();
            return mInflatedView;
        }
    }


    private void initView() {
        mUpdatableView = (UpdateView) mInflatedView.findViewById(R.id.lvCurrentCompetition);
        mUpdatableView.initContentParser(MyCompoParser.class);
    }

    private void initAdapter() {
        mUpdatableAdapter = new UpdatableAdapter<>(mCallingActivity, MyCompoModel.class, mArguments);
        mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
    }

    @Override
    protected void initAdapterArguments() {
        mArguments = new Bundle();
        mArguments.putString(
            "fragment_container",
            CurrentCompetitionsPageFragment.class.getSimpleName());
    }

    private void getMyCompos() {
        // Requests only competitions in the "onGoing" state, paged by the view's current skip and
        // take, with the reply going to the view's own service callback.
        RestClientService.getMyCompos("onGoing", mUpdatableView.getSkip(), mUpdatableView.getTake(), mUpdatableView.getServiceCallback());
    }

}
