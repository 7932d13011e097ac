package com.ixravex.getfitplus.fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.ixravex.getfitplus.activities.BaseFragmentActivity;
import com.ixravex.getfitplus.restservice.RestClientService;

public abstract class BaseFragment extends Fragment {

	protected View mInflatedView;
	protected BaseFragmentActivity mCallingActivity;
	@Override
	public void onAttach(Activity _activity) {
		super.onAttach(_activity);
		// Runs on every attach, so the rest service is initialised before any subclass sends
		// requests.
		RestClientService.initService(_activity);
		// The host activity must be a BaseFragmentActivity, or this cast throws
		// ClassCastException.
		mCallingActivity = (BaseFragmentActivity)_activity;
	}

	/**
	 * Checks if current view is already inflated
	 *
	 * @param _inflatedView One may use "mInflatedView"
	 * @return Return true if current view is already inflated
	 * 	otherwise return false.
	 */
	protected boolean checkIfViewInflated(View _inflatedView) {
		if (_inflatedView == null) {
			return false;
		}

		// A cached view still attached to its old container cannot be returned from onCreateView
		// again. Detaching it lets the fragment reuse it.
		final ViewGroup rootView = (ViewGroup)_inflatedView.getParent();
		if (rootView != null) {
			rootView.removeView(_inflatedView);
		}
		return true;
	}

}
