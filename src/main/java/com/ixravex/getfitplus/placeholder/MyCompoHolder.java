/*
 * Shows one competition row whose content depends on which screen hosts it. The
 * "fragment_container" argument names the host. On the current-competitions screen the row shows
 * both groups with their points, and on the completed screen it shows the winner and the achieved
 * result. Otherwise it shows the challenger group's name, member count and competition ratio with
 * an action button. Both competition views orient their texts from the viewer's side by checking
 * whether the challenger's owner is the current user.
 */
package com.ixravex.getfitplus.placeholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.fragments.CompletedCompetitionsPageFragment;
import com.ixravex.getfitplus.fragments.CurrentCompetitionsPageFragment;
import com.ixravex.getfitplus.models.MyCompoModel;

public final class MyCompoHolder extends PlaceHolder<MyCompoModel> {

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

        // An empty or missing "button_text" hides the button entirely instead of showing a blank
        // caption.
        String _btnText = getButtonText();
        if (TextUtils.isEmpty(_btnText)) {
            mBtnItem.setVisibility(View.GONE);
        } else {
            mBtnItem.setText(_btnText);
        }

        return _convertView;
    }

    @Override
    public void refreshView() {
        mTxtName.setText("");
        mTxtSize.setText("");
        mTxtCompos.setText("");
    }

    @Override
    public void displayElement(final MyCompoModel _element) {
        // Host names are compared with the fragments' simple class names. A missing argument
        // yields an empty string and falls through to the default branch.
        String fragmentName = getFragmentName();
        if (fragmentName.equals(CurrentCompetitionsPageFragment.class.getSimpleName())) {
            displayCurrentCompoElement(_element);
        } else if (fragmentName.equals(CompletedCompetitionsPageFragment.class.getSimpleName())) {
            displayCompletedCompoElement(_element);
        } else {
            mTxtName.setText(_element.getChallenger().getName());
            mTxtSize.setText(mTxtSize.getContext().getString(R.string.members_count) + " " + String.valueOf(_element.getChallenger().getSize()));
            // The text is built as compos, a slash, compos won, then the localized label, for
            // example 10/4 followed by the won text.
            mTxtCompos.setText(_element.getChallenger().getCompos() + "/" + _element.getChallenger().getComposWon()
                    + " " + mTxtCompos.getContext().getString(R.string.won_competitions));

            // Only this default branch binds a click listener; the two competition views bind
            // none.
            mBtnItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemButtonClick.onButtonClick(_element.getId());
                }
            });
        }
    }

    private void displayCurrentCompoElement(MyCompoModel _element) {
        // All four values below depend on this flag. If the challenger's owner is the current
        // user, the challenger is "my" group; otherwise the opponent is.
        boolean _isChallengerMe = _element.getChallenger().getOwner().isMe();
        String _myGroupName = _isChallengerMe ? _element.getChallenger().getName() : _element.getOpponent().getName();
        String _otherGroupName = _isChallengerMe ? _element.getOpponent().getName() : _element.getChallenger().getName();
        String _myPoint = String.valueOf(_isChallengerMe ? _element.getChallengerPoints() : _element.getOpponentPoints());
        String _otherPoint = String.valueOf(_isChallengerMe ? _element.getOpponentPoints() : _element.getChallengerPoints());


        // The other group is always named first, e.g. Rivals VS. Us. Each of the next two lines
        // pairs a group with its own points.
        mTxtName.setText(_otherGroupName + " VS. " + _myGroupName);
        mTxtSize.setText(_otherGroupName + " "
                + mTxtSize.getResources().getString(R.string.activity_points) + " " + _otherPoint);
        mTxtCompos.setText(_myGroupName + " "
                + mTxtCompos.getResources().getString(R.string.activity_points) + " " + _myPoint);

    }

    private void displayCompletedCompoElement(MyCompoModel _element) {

        boolean _isChallengerMe = _element.getChallenger().getOwner().isMe();
        String _myGroupName = _isChallengerMe ? _element.getChallenger().getName() : _element.getOpponent().getName();
        String _otherGroupName = _isChallengerMe ? _element.getOpponent().getName() : _element.getChallenger().getName();
        // The challenger is named only with strictly more points. A tie, such as 5 to 5, names the
        // opponent.
        String _winner = _element.getChallengerPoints() > _element.getOpponentPoints() ? _element.getChallenger().getName() : _element.getOpponent().getName();
        String _prefixWinner = mTxtName.getResources().getString(R.string.winner);

        mTxtName.setText(_otherGroupName + " VS. " + _myGroupName);
        mTxtSize.setText(_prefixWinner + " " + _winner);
        // This line shows the model's result value, not either side's point total.
        mTxtCompos.setText(mTxtCompos.getResources().getString(R.string.achived_points) + " " + _element.getResult());
    }

    private String getButtonText() {
        return mArguments.getString("button_text", "");
    }

    private String getFragmentName() {
        return mArguments.getString("fragment_container", "");
    }
}
