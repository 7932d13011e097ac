/*
 * Lists the user's finished competitions in a paged UpdateView backed by an UpdatableAdapter of
 * MyCompoModel rows parsed by MyCompoParser. The first page is requested when the view is first
 * built, and each scroll to the end requests the next one with the view's skip and take.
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

public final class CompletedCompetitionsPageFragment extends BaseListFragment {

    private UpdateView.OnScrollFinish mOnFinishScroll = new UpdateView.OnScrollFinish() {
        @Override
        public void onScrollFinish() {
            getMyCompos();
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // When checkIfViewInflated accepts the kept view, it is returned without rebuilding the
        // adapter or sending a new request.
        if (checkIfViewInflated(mInflatedView)) {
            return mInflatedView;
        } else {
            Logger.screenWriteLog("CompletedCompetitionsPageFragment");
            mInflatedView = inflater.inflate(
                R.layout.completed_competitions_page_screen,
                container,
                false);
            initView();
            // Adapter arguments must exist before initAdapter, which passes mArguments to the new
            // adapter.
            initAdapterArguments();
            initAdapter();
            initFinishScroll(mOnFinishScroll);
            getMyCompos();
            return mInflatedView;
        }
    }

    private void initView() {
        mUpdatableView = (UpdateView) mInflatedView.findViewById(R.id.lvCompletedCompetition);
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
            CompletedCompetitionsPageFragment.class.getSimpleName());
    }

    private void getMyCompos() {
        // Requests only competitions in the "finished" state, starting at the view's skip and
        // asking for its take count.
        RestClientService.getMyCompos("finished", mUpdatableView.getSkip(), mUpdatableView.getTake(), mUpdatableView.getServiceCallback());
    }


}
