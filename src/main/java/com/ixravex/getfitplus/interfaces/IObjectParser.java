/*
 * Parse callbacks: onStartModelParser carries no data, and onFinishParser receives the list of
 * parsed models of type R.
 */
package com.ixravex.getfitplus.interfaces;

import java.util.List;

public interface IObjectParser<R> {

    public void onStartModelParser();

    public void onFinishParser(List<R> _modelList);
}
