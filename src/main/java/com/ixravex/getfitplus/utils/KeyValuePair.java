/*
 * Mutable holder for one key and one value of any types; both are set by the constructor and can
 * be replaced through the setters.
 */
package com.ixravex.getfitplus.utils;

public final class KeyValuePair <K, V>
{
    private K mKey;
    private V mValue;

    public KeyValuePair(K _key ,V _value)
    {
        mKey = _key;
        mValue = _value;
    }

    @SuppressWarnings("unused")
    public void setKey(K _key)
    {
        mKey = _key;
    }

    public K getKey()
    {
        return mKey;
    }

    @SuppressWarnings("unused")
    public void setValue(V _value)
    {
        mValue = _value;
    }

    public V getValue()
    {
        return mValue;
    }
}
