package com.ixravex.getfitplus.models;

/**
 * A Facebook friend; all state lives in ExternalFriendModel.
 */
public final class FacebookFriendModel extends ExternalFriendModel {
}
