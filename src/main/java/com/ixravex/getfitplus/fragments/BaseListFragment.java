package com.ixravex.getfitplus.fragments;

import android.os.Bundle;

import com.ixravex.getfitplus.adapters.UpdatableAdapter;
import com.ixravex.getfitplus.customview.UpdateView;

/**
 * Serves as a base for list like fragments(those that have infinite scroll list
 */
public abstract class BaseListFragment extends BaseFragment {

    protected Bundle mArguments;
    protected UpdateView mUpdatableView;
    protected UpdatableAdapter mUpdatableAdapter;

    /**
     * Initialize Args of the fragment
     */
    protected abstract void initAdapterArguments();

    /**
     * mUpdatableView must already be assigned. This turns on its dialog and registers the callback
     * for when scrolling reaches the end.
     */
    protected void initFinishScroll(UpdateView.OnScrollFinish _onFinishScroll) {
        mUpdatableView.enableDialog();
        mUpdatableView.setOnScrollFinish(_onFinishScroll);
    }
}
