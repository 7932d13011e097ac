/*
 * Shows one group in a search list with its name, size, competition count and an action button.
 * initViews inflates the row and labels the button from the "button_text" argument, falling back
 * to an empty caption. displayElement writes the numbers as text and binds the button so it sends
 * the group's id through the shared callback.
 */
package com.ixravex.getfitplus.placeholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.models.GroupsModel;

public final class GroupsHolder extends PlaceHolder<GroupsModel> {

    private TextView mTxtName;
    private TextView mTxtSize;
    private TextView mTxtCompos;
    private Button mBtnItem;

    @Override
    public View initViews(View _view, ViewGroup _parent, LayoutInflater _layoutInflater) {
        View _convertView = _layoutInflater.inflate(R.layout.group_search_item, _parent, false);

        // Views
        mTxtName = (TextView) _convertView.findViewById(R.id.tvGroupName);
        mTxtSize = (TextView) _convertView.findViewById(R.id.tvCountPeople);
        mTxtCompos = (TextView) _convertView.findViewById(R.id.tvGroupCompos);
        mBtnItem = (Button) _convertView.findViewById(R.id.btnItem);

        // This reads mArguments, so setArguments must come before initViews. The caption then
        // stays fixed for every group this row later shows.
        mBtnItem.setText(getButtonText());

        return _convertView;
    }

    @Override
    public void refreshView() {
        mTxtName.setText("");
        mTxtSize.setText("");
        mTxtCompos.setText("");
    }

    @Override
    public void displayElement(final GroupsModel _element) {
        mTxtName.setText(_element.getName());
        // Size and compos are numbers, so they go through String.valueOf instead of being passed
        // to setText as resource ids.
        mTxtSize.setText(String.valueOf(_element.getSize()));
        mTxtCompos.setText(String.valueOf(_element.getCompos()));

        mBtnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemButtonClick.onButtonClick(_element.getId());
            }
        });
    }

    private String getButtonText() {
        return mArguments.getString("button_text", "");
    }
}
