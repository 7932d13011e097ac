/*
 * Adapts a list of MenuItem into drop-down rows, reusing recycled row views and setting each row's
 * text from the item's string resource id. The list is kept by reference, not copied, so later
 * edits to it show once the adapter is notified.
 */
package com.ixravex.getfitplus.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixravex.getfitplus.R;

import java.util.List;

/**
 * Rows of the drop-down menu, one per MenuItem, showing its string resource.
 */
public final class DropDownContentAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<MenuItem> mItems;

    public DropDownContentAdapter(final Context _context, final List<MenuItem> _items) {
        mInflater = LayoutInflater.from(_context);
        mItems = _items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public MenuItem getItem(int _position) {
        return mItems.get(_position);
    }

    @Override
    public long getItemId(int _position) {
        // The position doubles as the id, so an item's id changes if items before it are added or
        // removed.
        return _position;
    }

    @Override
    public View getView(int _position, View _convertView, ViewGroup _parent) {
        // Inflates only when there is no recycled row to reuse. Passing false leaves attaching the
        // row to the list itself. The text below is set on every call, so a reused row always
        // shows its current item.
        if (_convertView == null) {
            _convertView = mInflater.inflate(R.layout.drop_down_menu_list_item, _parent, false);
        }
        ((TextView) _convertView.findViewById(R.id.tvEventIconDDMI)).setText(mItems.get(_position).getResourceId());
        return _convertView;
    }
}
