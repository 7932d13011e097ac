/*
 * Full group record that extends SimpleGroupsModel with a compos count, a compos-won count and the
 * group's owner. The nested Owner is built from a JSON object by parserOwner, and
 * MyCompoModel.parseGroup uses both classes to fill a GroupsModel from a groupInfo object.
 */
package com.ixravex.getfitplus.models;

import com.google.gson.JsonObject;

public final class GroupsModel extends SimpleGroupsModel {
// Instance Variables
    private int mCompos;

    private int mComposWon;

    /**
     * Null until setOwner is called; MyCompoModel.parseGroup sets it from the owner JSON object.
     */
    private Owner owner;

// Constants
    public static final String FIELD_COMPOS = "compos";

    public static final String FIELD_COMPOS_WON = "composWon";

    public static final String FIELD_OWNER = "owner";

    public int getCompos() {
        return mCompos;
    }

    public void setCompos(int mCompos) {
        this.mCompos = mCompos;
    }

    public int getComposWon() {
        return mComposWon;
    }

    public void setComposWon(int mComposWon) {
        this.mComposWon = mComposWon;
    }

    public Owner getOwner() {
        return owner;
    }

    public void setOwner(Owner owner) {
        this.owner = owner;
    }


    /**
     * Static nested, so an Owner can be created and parsed without an enclosing GroupsModel.
     */
    public static class Owner {
        // =====================================================
        // Instance variable
        // =====================================================
        private boolean mMe;

        private String mId;

        private String mNick;

        private String mLanguage;

        private String mGender;

        // =====================================================
        // Constants
        // =====================================================
        public static final String FIELD_ME = "me";

        public static final String FIELD_ID = "id";

        public static final String FIELD_NICK = "nick";

        public static final String FIELD_GENDER = "gender";

        public static final String FIELD_LANGUAGE = "language";

        public Owner() {
        }

        public String getId() {
            return mId;
        }

        public void setId(String mId) {
            this.mId = mId;
        }

        public String getLanguage() {
            return mLanguage;
        }

        public void setLanguage(String mLanguage) {
            this.mLanguage = mLanguage;
        }

        public boolean isMe() {
            return mMe;
        }

        public void setMe(boolean mMe) {
            this.mMe = mMe;
        }

        public String getGender() {
            return mGender;
        }

        public void setGender(String mGender) {
            this.mGender = mGender;
        }

        public String getNick() {
            return mNick;
        }

        public void setNick(String mNick) {
            this.mNick = mNick;
        }

        /**
         * Reads all five keys with Gson, and each must be present: a missing key makes get return
         * null so the chained getAs call throws NullPointerException, and a JSON null value throws
         * UnsupportedOperationException.
         */
        public static Owner parserOwner(JsonObject jsonObj) {
            Owner owner = new Owner();
            owner.setId(jsonObj.get(FIELD_ID).getAsString());
            owner.setNick(jsonObj.get(FIELD_NICK).getAsString());
            owner.setGender(jsonObj.get(FIELD_GENDER).getAsString());
            // getAsBoolean on a JSON string parses it with Boolean.parseBoolean, so "true" gives
            // true while "1" or "yes" gives false.
            owner.setMe(jsonObj.get(FIELD_ME).getAsBoolean());
            owner.setLanguage(jsonObj.get(FIELD_LANGUAGE).getAsString());
            return owner;
        }
    }
}
