/*
 * Shows a single email address per row, with no button or callback. initViews inflates the row and
 * caches its text view, refreshView blanks it, and displayElement writes the model's address.
 */
package com.ixravex.getfitplus.placeholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.models.InvitedByEmailModel;

public final class InvitedByEmailHolder extends PlaceHolder<InvitedByEmailModel> {

    private TextView mEmailAddress;

    @Override
    public View initViews(View _view, ViewGroup _parent, LayoutInflater _layoutInflater) {
        View _convertView = _layoutInflater.inflate(R.layout.mail_item, _parent, false);

        mEmailAddress = (TextView) _convertView.findViewById(R.id.tvEmailAddress);
        return _convertView;
    }

    @Override
    public void refreshView() {
        // Blanking the text lets a reused row start empty before its next element is shown.
        mEmailAddress.setText("");
    }

    @Override
    public void displayElement(final InvitedByEmailModel _element) {
        mEmailAddress.setText(_element.getEmailAddress());
    }
}
