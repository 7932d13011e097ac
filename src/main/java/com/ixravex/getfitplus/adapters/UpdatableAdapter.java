package com.ixravex.getfitplus.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixravex.getfitplus.customview.UpdateView;
import com.ixravex.getfitplus.interfaces.IBaseModel;
import com.ixravex.getfitplus.placeholder.PlaceHolder;
import com.ixravex.getfitplus.placeholder.PlaceHolderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that only grows by appending models. Row views come from a PlaceHolder chosen by
 * the element class passed in.
 */
public final class UpdatableAdapter<E extends IBaseModel> extends BaseAdapter {

	/**
	 * Callback to be fired when button clicked on row.
	 */	
	private UpdateView.OnItemButtonClick mOnButtonClick;
	
	/**
	 * Arguments to be passed in the process.
	 */
	private Bundle mArguments;
	
	/**
	 * A list to store contents to be added into Adapter.
	 */
	private final List<E> mContentList;
	/**
	 * Context assigned for Adapter.
	 */
	protected final Context mContext;
	
	/**
	 * Generic type element to be used for reference and will be done on createHolder();
	 */
	private final Class<E> mContentElement;
	
	/**
	 * Inflater to support inflating Views for creating, ViewType here.
	 */
	private LayoutInflater mInflater;
	/**
	 * Set callback to be done on click event.
	 * @param _onButtonClick OnButtonClick for callback
	 */
	public void setOnButtonClick(final UpdateView.OnItemButtonClick _onButtonClick) {
		this.mOnButtonClick = _onButtonClick;
	}
	
	/**
	 * Constructor with context.
	 * @param _context Context to assign to Adapter
	 * @param _contentElement Generic type to make reference and done configuration. 
	 * @param _arguments Arguments pass in
	 */
	public UpdatableAdapter(Context _context, final Class<E> _contentElement, Bundle _arguments) {
		// The same Bundle is handed to every holder this adapter creates.
		this.mArguments = _arguments;
		this.mContentList = new ArrayList<E>();
		this.mContext = _context;
		this.mContentElement = _contentElement;
		this.mInflater  = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Constructor with context.
	 * @param _context Context to assign to Adapter
	 * @param _contentElement Generic type to make reference and done configuration. 
	 */
	public UpdatableAdapter(Context _context, final Class<E> _contentElement) {
		this(_context, _contentElement, new Bundle());
	}
	
	/**
	 * Update Content and notify data change.
	 * @param _contentElement Generic parameter, only accept implementations of IBaseModel.
	 */
	public void updateContent(final E _contentElement) {
		// Appends without checking for duplicates and notifies once per item. Adding many items
		// one by one redraws the list each time.
		mContentList.add(_contentElement);
		notifyDataSetChanged();
	}
	
	public void clearContent()
	{
		mContentList.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mContentList.size();
	}
	@Override
	public E getItem(int position) {
		// Positions at or past the end return null instead of throwing. Negative positions still
		// reach List.get and throw.
		if(mContentList.size() > position) {
			return mContentList.get(position);
		} else {
			return null;
		}
		
	}
	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they identify different items after clearContent.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaceHolder holder;
		// The callback and arguments are attached only when a row view is first built. A later
		// setOnButtonClick does not reach holders that already exist.
		if (convertView == null) {
			holder = PlaceHolderFactory.createHolder(mContentElement);
			holder.setCallbackBtnClick(mOnButtonClick);
			holder.setArguments(mArguments);
			convertView = holder.initViews(convertView, parent, mInflater);
			convertView.setTag(holder);
		} else {
			holder = (PlaceHolder) convertView.getTag();
			// On recycled rows, refreshView runs before the new element is displayed.
			holder.refreshView();
		}
		
		// Reads the list directly rather than through getItem, so position must be below getCount.
		holder.displayElement(mContentList.get(position));
		return convertView;
	}
}
