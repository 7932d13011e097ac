/*
 * Extends the start and finish parse callbacks with elementParser, a hook that takes one element
 * of type T.
 */
package com.ixravex.getfitplus.interfaces;

public interface IListParser<T> extends IObjectParser {

    public void elementParser(T _element);
}
