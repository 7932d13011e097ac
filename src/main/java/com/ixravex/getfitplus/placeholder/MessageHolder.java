/*
 * Shows one message as a header line with the sender's nickname and date, followed by the message
 * text. displayElement parses the model's date string through ISODateParser into a Calendar and
 * builds the header from its fields.
 */
package com.ixravex.getfitplus.placeholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravex.getfitplus.R;
import com.ixravex.getfitplus.models.MessageModel;
import com.ixravex.getfitplus.utils.ISODateParser;

import java.util.Calendar;

public final class MessageHolder extends PlaceHolder<MessageModel> {

    private TextView mTvTimeCreateMsg;
    private TextView mTvMessageShowText;

    @Override
    public View initViews(View _view, ViewGroup _parent, LayoutInflater _layoutInflater) {
        View _convertView = _layoutInflater.inflate(R.layout.message_list_item, _parent, false);

        mTvTimeCreateMsg = (TextView) _convertView.findViewById(R.id.tvTimeCreateMsg);
        mTvMessageShowText = (TextView) _convertView.findViewById(R.id.tvMessageShowText);
        return _convertView;
    }

    @Override
    public void refreshView() {
        mTvTimeCreateMsg.setText("");
        mTvMessageShowText.setText("");
    }

    @Override
    public void displayElement(final MessageModel _element) {
        Calendar _calendar = Calendar.getInstance();
        _calendar.setTime(ISODateParser.parseStringToDate(_element.getDate()));

        // Calendar months start at 0, so MONTH 2 prints as 3. No field is zero-padded, which gives
        // a header of the nick, two spaces, then year.3.5 for day 5.
        mTvTimeCreateMsg.setText(_element.getFrom().getNick() + "  "
                + _calendar.get(Calendar.YEAR) + "." + (_calendar.get(Calendar.MONTH) + 1) + "." + _calendar.get(Calendar.DAY_OF_MONTH));
        mTvMessageShowText.setText(_element.getText());
    }
}
