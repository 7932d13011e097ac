package com.ixravex.getfitplus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixravex.getfitplus.R;

/**
 * Abstract base fragment for tab controls
 */
public abstract class TabFragment extends BaseFragment {

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle _savedInstanceState) {
        // Returns the kept view so the tabs and the child fragment are not reset when the view is
        // recreated.
        if(checkIfViewInflated(mInflatedView)){
            return mInflatedView;
        } else {
            mInflatedView = _inflater.inflate(getInflatingLayoutResource(), _container, false);
            // Views must be found before listeners are attached and before the first tab is shown.
            initTabViews();
            initTabClickListeners();
            inflateTab(getFirstTabFragment());

            return mInflatedView;
        }
    }

    /**
     * Inflate needed tab
     *
     * @param _fragment Tab fragment
     */
    protected void inflateTab(BaseFragment _fragment){
        // Swaps the tab into flChildFragment and pushes it on the child back stack under its class
        // name, so Back returns to the previous tab.
        getChildFragmentManager().beginTransaction().replace(R.id.flChildFragment, _fragment).addToBackStack(_fragment.getClass().getSimpleName()).commit();
    }

    /**
     * Init tab UI elements
     */
    protected abstract void initTabViews();

    /**
     * Init tab click listeners
     */
    protected abstract void initTabClickListeners();

    /**
     * @return layout resource for inflated fragment
     */
    protected abstract int getInflatingLayoutResource();

    /**
     * @return first fragment, which will be initialized after tab view inflation
     */
    protected abstract BaseFragment getFirstTabFragment();
}
