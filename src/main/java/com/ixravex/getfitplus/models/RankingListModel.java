/*
 * Plain getter and setter holder for one ranking row; points and rank are strings, so any ordering
 * or arithmetic on them needs an explicit conversion.
 */
package com.ixravex.getfitplus.models;

import com.ixravex.getfitplus.interfaces.IBaseModel;

/**
 * This model class will hold the api response of 
 * the ranking for group members. 
 * 
 * 
 */
public final class RankingListModel implements IBaseModel {
    // =====================================================
    // Instance Variables 
    // =====================================================
    private String mId;
    private String mNick;
    private String mGender;
    /**
     * Kept as text, so sorting by this value is lexicographic and "10" sorts before "9"; parse it
     * to a number before comparing.
     */
    private String mPoints;
    private String mRank;
    /**
     * False by default; it is set through setIsMe, the setter paired with isMe.
     */
    private boolean mMe;
    
    // =====================================================
    // Constants 
    // =====================================================
    public static final String FIELD_ID = "id";
    public static final String FIELD_NICK = "nick";
    public static final String FIELD_GENDER = "gender";
    public static final String FIELD_POINTS = "points";
    public static final String FIELD_RANK = "rank";    
    public static final String FIELD_ME = "me";
    
    public String getId() {
        return mId;
    }
    public void setId(String _id) {
        mId = _id;
    }
    public String getNick() {
        return mNick;
    }
    public void setNick(String _nick) {
        mNick = _nick;
    }
    public String getGender() {
        return mGender;
    }
    public void setGender(String _gender) {
        mGender = _gender;
    }
    public String getPoints() {
        return mPoints;
    }
    public void setPoints(String _points) {
        mPoints = _points;
    }
    public String getRank() {
        return mRank;
    }
    public void setRank(String _rank) {
        mRank = _rank;
    }
    public boolean isMe() {
        return mMe;
    }
    public void setIsMe(boolean _me) {
        mMe = _me;
    }
}
