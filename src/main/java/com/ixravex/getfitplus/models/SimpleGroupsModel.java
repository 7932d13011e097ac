/*
 * Base group record holding id, name, the public and owned flags, size and rank, each with a
 * getter and a setter. GroupsModel extends it, and MyCompoModel.parseGroup fills it from groupInfo
 * JSON.
 */
package com.ixravex.getfitplus.models;

import com.ixravex.getfitplus.interfaces.IBaseModel;

/**
 * Data Transfer Object Model to deserialize api JSON
 * 
 * 
 */
public class SimpleGroupsModel implements IBaseModel {

// Instance Variables
    protected String mId;

    protected String mName;

    protected boolean mPublic;

    protected int mSize;

    protected boolean mOwned;

    /**
     * Private unlike the other fields, so subclasses go through getRank and setRank; it stays 0
     * when the group comes from MyCompoModel.parseGroup, which does not read rank.
     */
    private int mRank;

// Constants
    public static final String FIELD_ID = "id";

    public static final String FIELD_NAME = "name";

    public static final String FIELD_PUBLIC = "public";

    public static final String FIELD_SIZE = "size";

    public static final String FIELD_OWNED = "owned";

    public static final String FIELD_RANK = "rank";

// Getters and Setters
    public String getId() {
        return mId;
    }

    public int getRank() {
        return mRank;
    }

    public void setRank(int _rank) {
        mRank = _rank;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String _name) {
        mName = _name;
    }

    public boolean isPublic() {
        return mPublic;
    }

    public void setPublic(boolean mPublic) {
        this.mPublic = mPublic;
    }

    public int getSize() {
        return mSize;
    }

    public void setSize(int mSize) {
        this.mSize = mSize;
    }

    public boolean isOwned() {
        return mOwned;
    }

    public void setOwned(boolean mOwned) {
        this.mOwned = mOwned;
    }
}
