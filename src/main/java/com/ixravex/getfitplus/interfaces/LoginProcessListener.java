/*
 * Callback interface with a single method, onLoginFinished, for being told that a login process
 * has finished.
 */
package com.ixravex.getfitplus.interfaces;

public interface LoginProcessListener {
    
    void onLoginFinished();
}
