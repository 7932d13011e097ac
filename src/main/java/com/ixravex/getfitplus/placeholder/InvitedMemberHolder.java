/*
 * Shows one pending invitation in the same row layout as the invite-a-member list, with the button
 * reused to cancel. initViews sets the button caption from the arguments. displayElement writes
 * the invited user's name and binds the button so a click passes the invitation's id to the shared
 * callback. This holder never touches the avatar view.
 */
package com.ixravex.getfitplus.placeholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.models.InvitedMemberModel;

public final class InvitedMemberHolder extends PlaceHolder<InvitedMemberModel> {

    private TextView mTxtName;
    private TextView mTxtMail;
    private ImageView mMemberIcon;
    private Button mCancelInviteBtn;

    @Override
    public View initViews(View _view, ViewGroup _parent, LayoutInflater _layoutInflater) {
        View _convertView = _layoutInflater.inflate(R.layout.invitation_getfit_list_item, _parent, false);

        mTxtName = (TextView) _convertView.findViewById(R.id.tvNameIGLI);
        mTxtMail = (TextView) _convertView.findViewById(R.id.tvMailIFLI);
        mMemberIcon = (ImageView) _convertView.findViewById(R.id.ivAvatarIconIGLI);
        mCancelInviteBtn = (Button) _convertView.findViewById(R.id.btnSendClick);

        // setArguments must be called before initViews, because the caption is read from
        // mArguments here.
        mCancelInviteBtn.setText(getButtonText());

        return _convertView;
    }

    @Override
    public void refreshView() {
        mTxtMail.setText("");
        mTxtName.setText("");
    }

    @Override
    public void displayElement(final InvitedMemberModel _element) {
        mTxtName.setText(_element.getUserName());

        mCancelInviteBtn.setOnClickListener(new View.OnClickListener() {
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
