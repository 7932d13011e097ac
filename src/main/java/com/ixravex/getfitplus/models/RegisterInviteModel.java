/*
 * Id and user-name pair with chaining setters. Unlike the other model classes here, it does not
 * implement IBaseModel, so code that requires that marker will not accept it.
 */
package com.ixravex.getfitplus.models;

public final class RegisterInviteModel {

    private String mId;

    private String mUserName;

    public String getId() {
        return mId;
    }

    public RegisterInviteModel setId(String _id) {
        mId = _id;
        return this;
    }

    public String getUserName() {
        return mUserName;
    }

    public RegisterInviteModel setUserName(String _userName) {
        mUserName = _userName;
        return this;
    }

}
