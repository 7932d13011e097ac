/*
 * Defines the contract every list row holder follows: inflate and cache views, clear them, then
 * bind one model element. Each holder also carries a shared button callback and an argument bundle
 * that are set from outside.
 */
package com.ixravex.getfitplus.placeholder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixravex.getfitplus.customview.UpdateView;
import com.ixravex.getfitplus.interfaces.IBaseModel;

/**
 * Base class for list item view holders
 */
public abstract class PlaceHolder<E extends IBaseModel> {

    protected UpdateView.OnItemButtonClick mOnItemButtonClick;
    /**
     * Subclasses read captions and the host screen name from this bundle in initViews and
     * displayElement, so it must be set before those calls.
     */
    protected Bundle mArguments;

    public final void setCallbackBtnClick(UpdateView.OnItemButtonClick _onItemButtonClick) {
        mOnItemButtonClick = _onItemButtonClick;
    }

    public void setArguments(Bundle _args) {
        mArguments = _args;
    }

    /**
     * Initialize of views
     */
    public abstract View initViews(View _view, ViewGroup _parent, LayoutInflater _layoutInflater);

    /**
     * Update view method
     */
    public abstract void refreshView();

    /**
     * Display current view
     */
    public abstract void displayElement(final E _element);


}
