/*
 * Abstract holder for a friend taken from an external account, with five string fields (gender,
 * id, name, email, url), each with a getter and a setter that returns the same object so values
 * can be set in one chained expression.
 */
package com.ixravex.getfitplus.models;

import com.ixravex.getfitplus.interfaces.IBaseModel;

public  abstract class ExternalFriendModel implements IBaseModel {
// Instance Variables
    private String mGender;
    private String mId;
    private String mName;
    private String mEmail;
    private String mUrl;
    
    public String getGender() {
        return mGender;
    }

    /**
     * Returns this typed as ExternalFriendModel, so a chain such as setId(a).setName(b) works, but
     * a subclass method cannot follow in the chain without a cast.
     */
    public ExternalFriendModel setGender(String _gender) {
        mGender = _gender;
        return this;
    }
    
    public String getId() {
        return mId;
    }
    
    public ExternalFriendModel setId(String _id) {
        mId = _id;
        return this;
    }
    
    public String getName() {
        return mName;
    }
    
    public ExternalFriendModel setName(String _name) {
        mName = _name;
        return this;
    }
    
    public String getEmail() {
        return mEmail;
    }
    
    public ExternalFriendModel setEmail(String _email) {
        mEmail = _email;
        return this;
    }
    
    public String getUrl() {
        return mUrl;
    }
    
    public ExternalFriendModel setUrl(String _url) {
        mUrl = _url;
        return this;
    }
}
