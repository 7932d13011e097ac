/*
 * Record for one invitation sent to a member, holding id, sent time, group name and id, type and
 * user name, all as strings. Each setter returns this so a record can be filled in one chained
 * expression, and the FIELD_ constants hold the key names.
 */
package com.ixravex.getfitplus.models;

import com.ixravex.getfitplus.interfaces.IBaseModel;

/**
 * This data model to hold invited members information
 * 
 * 
 */
public final class InvitedMemberModel implements IBaseModel {

    // =====================================================
    // Instance Variables
    // =====================================================
    private String mId;

    /**
     * Held as the raw string; nothing here parses or checks it as a date.
     */
    private String mSetOn;

    private String mGroupName;

    private String mType;

    private String mUserName;

    private String mGroupId;

    // =====================================================
    // Constants
    // =====================================================
    public static final String FIELD_ID = "id";

    /**
     * The key is "sentOn" although the constant and the field say SetOn, so look it up through
     * this constant rather than by the field name.
     */
    public static final String FIELD_SET_ON = "sentOn";

    public static final String FIELD_GROUP = "group";

    public static final String FIELD_NAME = "name";

    public static final String FIELD_TYPE = "type";

    public static final String FIELD_USERNAME = "userName";

    public String getId() {
        return mId;
    }

    /**
     * Returns the same instance, so calls chain as in new
     * InvitedMemberModel().setId(a).setType(b).
     */
    public InvitedMemberModel setId(String _id) {
        mId = _id;
        return this;
    }

    public String getSetOn() {
        return mSetOn;
    }

    public InvitedMemberModel setSetOn(String _setOn) {
        mSetOn = _setOn;
        return this;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public InvitedMemberModel setGroupName(String _groupName) {
        mGroupName = _groupName;
        return this;
    }

    public String getType() {
        return mType;
    }

    public InvitedMemberModel setType(String _type) {
        mType = _type;
        return this;
    }

    public String getUserName() {
        return mUserName;
    }

    public InvitedMemberModel setUserName(String _userName) {
        mUserName = _userName;
        return this;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public InvitedMemberModel setGroupId(String _groupId) {
        mGroupId = _groupId;
        return this;
    }

}
