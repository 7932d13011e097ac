/*
 * Key names for the app's SharedPreferences. CACHE_MEMORY names the preferences file that
 * CacheManager opens, and the rest name entries in it, such as the bracelet address and pairing
 * code that CacheManager reads and writes.
 */
package com.ixravex.getfitplus.utils;

/**
 * This class contain constants which
 * will be used inside of CacheManager.
 *
 */
final class CacheConstants
{
    protected static final String CACHE_MEMORY = "cache_memory";
    protected static final String BRACELET_ADDRESS = "bracelet_address";
    protected static final String PAIRING_CODE = "pairing_code";

    protected static final String USER_MODEL = "user_model";
    protected static final String LAST_SYNC_TIME = "last_sync_time";
    protected static final String BRACELET_INFORMATION = "bracelet_information";
    protected static final String USER_LOGGED_IN = "user_logged_in";
    protected static final String ACCESS_TOKEN = "access_token";
    protected static final String EXPIRES_IN = "expires_in";
    protected static final String FIRST_START = "first_start";
    protected static final String PERMISSIONS = "permissions";
}
