/*
 * Lists groups fetched through getMyGroups(false) and sends taps to other screens. Tapping a row
 * opens GroupSelectedTabFragment, and the row's button opens InvitationPeopleFragment; each gets
 * the group id under "group_id". Setup follows the other list screens: the view is inflated once,
 * the arguments are built before the adapter, the first batch loads at creation, and the same
 * fetch repeats at scroll end.
 */
package com.ixravex.getfitplus.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.customview.UpdateView;
import com.ixravex.getfitplus.interfaces.IBaseModel;
import com.ixravex.getfitplus.models.SimpleGroupsModel;
import com.ixravex.getfitplus.parser.SimpleGroupParser;
import com.ixravex.getfitplus.restservice.RestClientService;
import com.ixravex.getfitplus.utils.Logger;

public final class GroupMyFragment extends BaseListFragment {
    // ************************** CALLBACKS
    private UpdateView.OnItemClickCallback mItemClick = new UpdateView.OnItemClickCallback() {
        @Override
        public final void onClickItem(final IBaseModel obj) {
            // The cast assumes that list items are SimpleGroupsModel, the type the adapter is
            // created with.
            final SimpleGroupsModel model = (SimpleGroupsModel) obj;
            final Bundle bundle = new Bundle();
            bundle.putString("group_id", model.getId());
            final GroupSelectedTabFragment groupSelectedTabFragment = new GroupSelectedTabFragment();
            groupSelectedTabFragment.setArguments(bundle);
            mCallingActivity.makeTransaction(groupSelectedTabFragment);
        }
    };
    private UpdateView.OnItemButtonClick mOnButtonClick = new UpdateView.OnItemButtonClick() {
        @Override
        public final void onButtonClick(final Object _groupID) {
            final Bundle bundle = new Bundle();
            // The button supplies the id as an Object, and it is cast to String before being
            // stored under "group_id".
            bundle.putString("group_id", (String) _groupID);
            final InvitationPeopleFragment invitationPeopleFragment = new
                    InvitationPeopleFragment();
            invitationPeopleFragment.setArguments(bundle);
            mCallingActivity.makeTransaction(invitationPeopleFragment);
        }
    };
    private UpdateView.OnScrollFinish mOnScrollFinish = new UpdateView.OnScrollFinish() {
        @Override
        public final void onScrollFinish() {
            getMyGroup();
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        if (checkIfViewInflated(mInflatedView)) {
            return mInflatedView;
        }

        Logger.screenWriteLog("GroupMyFragment");
        mInflatedView = inflater.inflate(R.layout.my_group_fargment, container, false);

        findUI();
        initAdapterArguments();
        // initAdapterArguments must run first because the adapter is constructed with mArguments.
        initAdapter();
        initFinishScroll(mOnScrollFinish);

        getMyGroup();

        return mInflatedView;
    }

    @SuppressLint("WrongViewCast")
    private void findUI() {
        mUpdatableView = (UpdateView) mInflatedView.findViewById(R.id.lvGroupList);
        mUpdatableView.initContentParser(SimpleGroupParser.class);
        // The item click callback goes on the view here, while the button callback is set in
        // initAdapter, after the adapter is attached.
        mUpdatableView.setOnItemClickCallback(mItemClick);
    }

    private void initAdapter() {
        mUpdatableAdapter = new UpdatableAdapter<SimpleGroupsModel>(mCallingActivity,
                SimpleGroupsModel.class, mArguments);
        mUpdatableView.setUpdatableAdapter(mUpdatableAdapter);
        mUpdatableView.setOnButtonClick(mOnButtonClick);
    }

    @Override
    protected void initAdapterArguments() {
        mArguments = new Bundle();
        // The row button label comes from the recruiting_members string.
        mArguments.putString("button_text",
                mCallingActivity.getString(R.string.recruiting_members));
        mArguments.putString("fragment_container", GroupMyFragment.class
                .getSimpleName());
    }

    private void getMyGroup() {
        // No skip or take is passed, so each scroll-end fetch requests the same list again.
        RestClientService.getMyGroups(false,
                mUpdatableView.getServiceCallback());
    }
}
