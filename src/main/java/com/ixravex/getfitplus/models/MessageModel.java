/*
 * Message record with id, date, text and sender, the sender being a nested FromModel that parser
 * builds from a JSON object. Date and id are plain strings, and nothing here parses or checks
 * them.
 */
package com.ixravex.getfitplus.models;

import com.google.gson.JsonObject;
import com.ixravex.getfitplus.interfaces.IBaseModel;

public class MessageModel implements IBaseModel {

    protected String mID;

    protected String mDate;

    protected String mText;

    /**
     * Private, and the sender accessors are final, so subclasses cannot replace them;
     * NewsFeedModel declares a separate field with the same name, and setting that field does not
     * change what getFrom returns.
     */
    private FromModel mFrom;

    public static final String FIELD_TEXT = "text";

    public static final String FIELD_DATE = "date";

    public static final String FIELD_FROM = "from";

    public static final String FIELD_ID = "id";

    public MessageModel() {
    }

    public String getID() {
        return mID;
    }

    public void setID(String _iD) {
        mID = _iD;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String _date) {
        mDate = _date;
    }

    public final FromModel getFrom() {
        return mFrom;
    }

    public final void setFrom(FromModel from) {
        this.mFrom = from;
    }

    public String getText() {
        return mText;
    }

    public void setText(String _text) {
        mText = _text;
    }

    /**
     * Sender data: the me flag, gender, nick and id.
     */
    public static final class FromModel {
        // =====================================================
        // Instance Variables
        // =====================================================
        private boolean mMe;

        private String mGender;

        private String mNick;

        private String mID;

        // =====================================================
        // Constants
        // =====================================================
        public static final String FIELD_ME = "me";

        public static final String FIELD_GENDER = "gender";

        public static final String FIELD_NICK = "nick";

        public static final String FIELD_ID = "id";

        public FromModel() {

        }

        public String getID() {
            return mID;
        }

        public void setID(String mID) {
            this.mID = mID;
        }

        public String getNick() {
            return mNick;
        }

        public void setNick(String mNick) {
            this.mNick = mNick;
        }

        public String getGender() {
            return mGender;
        }

        public void setGender(String mGender) {
            this.mGender = mGender;
        }

        public boolean isMe() {
            return mMe;
        }

        public void setMe(boolean mMe) {
            this.mMe = mMe;
        }

        /**
         * Requires all four keys, because a missing one makes get return null and the getAs call
         * throw. The me key goes through getAsBoolean, so a JSON string "false", or any string
         * other than "true", becomes false.
         */
        public static FromModel parser(JsonObject jsonObj) {
            FromModel fromModel = new FromModel();
            fromModel.setID(jsonObj.get(FIELD_ID).getAsString());
            fromModel.setGender(jsonObj.get(FIELD_GENDER).getAsString());
            fromModel.setMe(jsonObj.get(FIELD_ME).getAsBoolean());
            fromModel.setNick(jsonObj.get(FIELD_NICK).getAsString());
            return fromModel;
        }

    }
}
