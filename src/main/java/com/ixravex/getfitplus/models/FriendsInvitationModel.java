/*
 * Mutable record for an invited friend holding nick, id and gender as strings, with protected
 * fields so subclasses such as QueueModel can reach them directly.
 */
package com.ixravex.getfitplus.models;

import com.ixravex.getfitplus.interfaces.IBaseModel;

public class FriendsInvitationModel implements IBaseModel {
// Instance Variables
    protected String mNick;

    protected String mId;

    protected String mGender;

// Constants
    public static final String FIELD_NICK = "nick";

    public static final String FIELD_GENDER = "gender";

    /**
     * QueueModel declares its own FIELD_ID of "userID" that hides this one, so
     * FriendsInvitationModel.FIELD_ID stays "id" and the value seen depends on the class named
     * where it is used.
     */
    public static final String FIELD_ID = "id";

    public String getId() {
        return mId;
    }

    public void setId(String _id) {
        mId = _id;
    }

    public String getNick() {
        return mNick;
    }

    public void setNick(String _name) {
        mNick = _name;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String _gender) {
        mGender = _gender;
    }
}
