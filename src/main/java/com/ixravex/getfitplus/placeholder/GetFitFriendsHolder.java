/*
 * Shows one app member who can be invited, with a nickname, a gender-based avatar and an invite
 * button. initViews inflates the row and sets the button caption once from the holder's arguments.
 * displayElement fills the name and icon and binds the button so it reports the member's id
 * through the shared callback. The email view is cleared by refreshView, and displayElement does
 * not write to it.
 */
package com.ixravex.getfitplus.placeholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.models.FriendsInvitationModel;

public final class GetFitFriendsHolder extends PlaceHolder<FriendsInvitationModel> {

    private TextView mTxtName;
    private TextView mTxtMail;
    private ImageView mMemberIcon;
    private Button mBtnInvite;

    @Override
    public View initViews(View _view, ViewGroup _parent, LayoutInflater _layoutInflater) {
        View _convertView = _layoutInflater.inflate(R.layout.invitation_getfit_list_item, _parent, false);

        mTxtName = (TextView) _convertView.findViewById(R.id.tvNameIGLI);
        mTxtMail = (TextView) _convertView.findViewById(R.id.tvMailIFLI);
        mMemberIcon = (ImageView) _convertView.findViewById(R.id.ivAvatarIconIGLI);
        mBtnInvite = (Button) _convertView.findViewById(R.id.btnSendClick);

        // The caption is set once at inflation, so setArguments must have been called before
        // initViews.
        mBtnInvite.setText(getButtonText());

        return _convertView;
    }

    @Override
    public void refreshView() {
        mTxtName.setText("");
        mTxtMail.setText("");
        mMemberIcon.setImageResource(R.drawable.invite_male);
    }

    @Override
    public void displayElement(final FriendsInvitationModel _element) {
        mTxtName.setText(_element.getNick());
        // Only the exact string "m" selects the male icon; any other value shows the female one.
        mMemberIcon.setImageResource(_element.getGender().equals("m") ? R.drawable.invite_male : R.drawable.invite_female);

        mBtnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                mOnItemButtonClick.onButtonClick(_element.getId());
            }
        });
    }


    private String getButtonText() {
        return mArguments.getString("button_text", "");
    }
}
