/*
 * Stores and reads small values in one private SharedPreferences file through static methods.
 * initCacheManager must run first, since it sets the preferences object that every other method
 * uses. The public accessors go through two generic helpers, which pick the typed
 * SharedPreferences call by the value's runtime class or by the requested class.
 */
package com.ixravex.getfitplus.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class designed for
 * manage cache memory of
 * application which uses <br />
 * cache fr storing of some
 * important information.
 *
 */
public abstract class CacheManager
{
    private static Context mContext;

    private static SharedPreferences mSharedPreferences;

    public static void initCacheManager(Context _context)
    {
        mContext = _context;
        // Only the preferences object is used afterwards; the context is held just to open it.
        mSharedPreferences = mContext.getSharedPreferences(CacheConstants.CACHE_MEMORY, Context.MODE_PRIVATE);
    }

    public static void storeBraceletAddress(String _braceletAddress)
    {
        storeData(CacheConstants.BRACELET_ADDRESS, _braceletAddress);
    }

    public static String getBraceletAddress()
    {
        return getData(CacheConstants.BRACELET_ADDRESS, String.class);
    }

    public static void storePairingCode(String _pairingCode)
    {
        storeData(CacheConstants.PAIRING_CODE, _pairingCode);
    }

    public static String getPairingCode()
    {
        return getData(CacheConstants.PAIRING_CODE, String.class);
    }

    /**
     * apply() writes to disk asynchronously, but a read straight after already sees the new value
     * in memory. Null, and any type other than Boolean, String, Integer or Long, is dropped
     * without a write.
     */
    private static <T> void storeData(String _key, T _value)
    {
        if(_value instanceof Boolean)
        {
            mSharedPreferences.edit().putBoolean(_key, ((Boolean)_value)).apply();
        }
        else if(_value instanceof String)
        {
            mSharedPreferences.edit().putString(_key, ((String)_value)).apply();

        }
        else if(_value instanceof Integer)
        {
            mSharedPreferences.edit().putInt(_key,((Integer )_value)).apply();
        }
        else if(_value instanceof Long)
        {
            mSharedPreferences.edit().putLong(_key,((Long )_value)).apply();
        }
    }

    /**
     * Missing keys give false, "", 0 or 0L. Any other class leaves o null, and casting null
     * returns null.
     */
    private static <T> T getData(String _key, Class<T> clazz)
    {
        Object o = null;
        if(clazz.equals(Boolean.class))
        {
            o = mSharedPreferences.getBoolean(_key, false);
        }
        else if(clazz.equals(String.class))
        {
            o = mSharedPreferences.getString(_key, "");
        }
        else if(clazz.equals(Integer.class))
        {
            o = mSharedPreferences.getInt(_key, 0);
        }
        else if(clazz.equals(Long.class))
        {
            o = mSharedPreferences.getLong(_key,0l);
        }
        return clazz.cast(o);
    }
}
