package com.ixravex.getfitplus.models;

import com.ixravex.getfitplus.interfaces.IBaseModel;

/**
 * This model class will hold api response when the user is invited to a group
 * via email
 * 
 * 
 */
public final class InvitedByEmailModel implements IBaseModel {
    // =====================================================
    // Instance Variables
    // =====================================================
    private String mEmailAddress;

    // =====================================================
    // Constants
    // =====================================================
    public static final String FIELD_NAME = "userName";

    /**
     * Stores the value as given, null included. No key constant here names the email; FIELD_NAME
     * holds "userName".
     */
    public void setEmailAddress(String _email) {
        mEmailAddress = _email;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }
}
