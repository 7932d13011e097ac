package com.ixravex.getfitplus.adapters;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Base for pager adapters that can pass one argument Bundle to the fragments they create. Each
 * subclass decides whether to use or replace it.
 */
public abstract class BasePagerAdapter extends FragmentStatePagerAdapter {
	
	/**
	 * Argument to be passed into fragment.
	 */
	protected Bundle mArgument;

	public BasePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Set argument to be passed into fragment when switching.
	 * @param _bundle Arguments
	 */
	public void setArgument(Bundle _bundle){
		// This only reaches fragments created after the call. Pages the adapter has already built
		// keep the arguments they were given.
		mArgument = _bundle;
	}
}
