/*
 * Binds one ranking entry to a list row. initViews inflates and caches the views, refreshView
 * blanks them, and displayElement fills rank, nick, points and a gender icon from a
 * RankingListModel. The fields are reused across binds, so every property that varies is set each
 * time, including the typeface that marks the user's own entry.
 */
package com.ixravex.getfitplus.placeholder;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.models.RankingListModel;

/**
 * Ranking row: rank, nick and points of a group member; the user's own row is shown in bold.
 */
public final class RankListHolder extends PlaceHolder<RankingListModel> {

    private ImageView mMemberIcon;
    private TextView mTxtName;
    private TextView mTxtPoints;

    @Override
    public View initViews(View _view, ViewGroup _parent, LayoutInflater _layoutInflater) {
        // The passed-in view is not reused; each call inflates a new row.
        View _convertView = _layoutInflater.inflate(R.layout.rank_list_item, _parent, false);

        mMemberIcon = (ImageView) _convertView.findViewById(R.id.ivMemberIcon);
        mTxtName = (TextView) _convertView.findViewById(R.id.tvMemberName);
        mTxtPoints = (TextView) _convertView.findViewById(R.id.tvMemberPoints);

        return _convertView;
    }

    @Override
    public void refreshView() {
        mTxtName.setText("");
        mTxtPoints.setText("");
        // Default state: empty texts and the male icon.
        mMemberIcon.setImageResource(R.drawable.invite_male);
    }

    @Override
    public void displayElement(final RankingListModel _element) {
        // The rank is prefixed to the nick: rank 3 shows as "3. " followed by the nick.
        mTxtName.setText(_element.getRank() + ". " + _element.getNick());
        // Set on every bind, so a recycled row that showed the user's bold entry returns to normal
        // for other members.
        mTxtName.setTypeface(null, _element.isMe() ? Typeface.BOLD : Typeface.NORMAL);
        mTxtPoints.setText(_element.getPoints());
        // "m".equals also accepts a null gender, which then gets the female icon.
        mMemberIcon.setImageResource("m".equals(_element.getGender()) ? R.drawable.invite_male : R.drawable.invite_female);
    }
}
