/*
 * Concrete ExternalFriendModel that adds no state, only the key names for items, display name,
 * gender, id, image and picture url.
 */
package com.ixravex.getfitplus.models;

public final class GoogleFriendModel extends ExternalFriendModel {
    
    public static final String FIELD_ITEMS = "items";
    public static final String FIELD_NAME = "displayName";
    public static final String FIELD_GENDER = "gender";
    public static final String FIELD_ID = "id";
    public static final String FIELD_IMAGE = "image";
    public static final String FIELD_PIC_URL = "url";
}
