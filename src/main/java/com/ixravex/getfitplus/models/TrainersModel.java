/*
 * Plain mutable holder for one trainer's id, display name and avatar URL, which TrainerHolder
 * reads to fill a row. No field is checked, so each stays null until its setter runs.
 */
package com.ixravex.getfitplus.models;

import com.ixravex.getfitplus.interfaces.IBaseModel;

/**
 * A trainer that can be picked.
 */
public final class TrainersModel implements IBaseModel {
// Instance Variables
    private String mID;
    private String mName;
    /**
     * When this is null, TrainerHolder leaves the row's avatar as it is.
     */
    private String mUrlAvatar;

    public String getID() {
        return mID;
    }

    public void setID(String _iD) {
        mID = _iD;
    }

    public String getName() {
        return mName;
    }

    public void setName(String _name) {
        mName = _name;
    }

    public String getUrlAvatar() {
        return mUrlAvatar;
    }

    public void setUrlAvatar(String _urlAvatar) {
        mUrlAvatar = _urlAvatar;
    }
}
