/*
 * Binds one pending group-join request to a list row. initViews inflates the row and caches its
 * views, refreshView resets them to blanks, and displayElement fills them from a QueueModel and
 * wires the accept button. initViews must run first, since the other two use the cached fields.
 * The button label is read once, at inflation, from the holder's "button_text" argument.
 */
package com.ixravex.getfitplus.placeholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.models.QueueModel;

/**
 * Row of a user who asked to join a group: nick and group name. The click hands over the user id.
 */
public final class QueueHolder extends PlaceHolder<QueueModel> {

    private TextView mTxtName;
    private TextView mTxtGroup;
    private ImageView mMemberIcon;
    private Button mBtnAccept;

    @Override
    public View initViews(View _view, ViewGroup _parent, LayoutInflater _layoutInflater) {
        // The passed-in view is never reused; each initViews call inflates a new row.
        View _convertView = _layoutInflater.inflate(R.layout.invitation_getfit_list_item, _parent, false);

        mTxtName = (TextView) _convertView.findViewById(R.id.tvNameIGLI);
        mTxtGroup = (TextView) _convertView.findViewById(R.id.tvMailIFLI);
        mMemberIcon = (ImageView) _convertView.findViewById(R.id.ivAvatarIconIGLI);
        mBtnAccept = (Button) _convertView.findViewById(R.id.btnSendClick);

        // A missing argument leaves the button with an empty label.
        mBtnAccept.setText(mArguments.getString("button_text", ""));

        return _convertView;
    }

    @Override
    public void refreshView() {
        mTxtName.setText("");
        mTxtGroup.setText("");
        // Default state: empty texts and the male icon.
        mMemberIcon.setImageResource(R.drawable.invite_male);
    }

    @Override
    public void displayElement(final QueueModel _element) {
        mTxtName.setText(_element.getNick());
        mTxtGroup.setText(_element.getGroup().getName());
        // Only "m" gives the male icon; any other gender value shows the female one.
        mMemberIcon.setImageResource(_element.getGender().equals("m") ? R.drawable.invite_male : R.drawable.invite_female);

        // The listener is replaced on every bind, so a recycled row always reports the id of the
        // request it shows now.
        mBtnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                mOnItemButtonClick.onButtonClick(_element.getId());
            }
        });
    }
}
