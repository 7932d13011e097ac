/*
 * Binds one of the user's groups to a list row. initViews inflates and caches the views and labels
 * the button, refreshView clears the texts, and displayElement fills name, size and rank from a
 * SimpleGroupsModel and wires the button. initViews must run before the other two, since they use
 * the cached fields.
 */
package com.ixravex.getfitplus.placeholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.models.SimpleGroupsModel;

/**
 * Row of one of the user's groups: name, size and the user's rank. The button label comes from
 * the "button_text" argument and the click hands over the group id.
 */
public final class SimpleGroupHolder extends PlaceHolder<SimpleGroupsModel> {

    private TextView mTxtName;
    private TextView mTxtSize;
    private TextView mTxtRank;
    private Button mBtnItem;

    @Override
    public View initViews(View _view, ViewGroup _parent, LayoutInflater _layoutInflater) {
        // A new row is inflated on every call; the passed-in view is not reused.
        View _convertView = _layoutInflater.inflate(R.layout.group_search_item, _parent, false);

        mTxtName = (TextView) _convertView.findViewById(R.id.tvGroupName);
        mTxtSize = (TextView) _convertView.findViewById(R.id.tvCountPeople);
        mTxtRank = (TextView) _convertView.findViewById(R.id.tvGroupCompos);
        mBtnItem = (Button) _convertView.findViewById(R.id.btnItem);

        // Read once at inflation. A missing argument leaves the button with an empty label.
        mBtnItem.setText(mArguments.getString("button_text", ""));

        return _convertView;
    }

    @Override
    public void refreshView() {
        mTxtName.setText("");
        mTxtSize.setText("");
        // The button's old listener stays until the next displayElement replaces it.
        mTxtRank.setText("");
    }

    @Override
    public void displayElement(final SimpleGroupsModel _element) {
        mTxtName.setText(_element.getName());
        // String.valueOf turns the size and rank into their decimal text.
        mTxtSize.setText(String.valueOf(_element.getSize()));
        mTxtRank.setText(String.valueOf(_element.getRank()));

        // Rebound on every display, so a recycled row hands over the id of the group it now shows.
        mBtnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemButtonClick.onButtonClick(_element.getId());
            }
        });
    }
}
