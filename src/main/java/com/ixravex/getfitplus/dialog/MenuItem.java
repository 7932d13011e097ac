/*
 * Holds one resource id, given at construction and read back.
 */
package com.ixravex.getfitplus.dialog;

public final class MenuItem {

	private int mResourceId;

	public MenuItem(int resourceId) {
		this.mResourceId = resourceId;
	}

	public int getResourceId() {
		return mResourceId;
	}
}
