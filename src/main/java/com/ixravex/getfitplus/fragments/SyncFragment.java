package com.ixravex.getfitplus.fragments;

import com.ixravex.getfitplus.utils.BraceletConnection;

/**
 * Fragment which is synchronized with changes into background
 */
public abstract class SyncFragment extends BaseFragment {

    /**
     * Update current fragment when values has been changed into background
     *
     * NB: default behaviour is updating connection status
     *
     * @param _data Object, from which fragment reads changed data
     */
    public void update(Object _data){
        // Only String payloads go to pairing handling; subclasses handle the other payload types.
        if (_data instanceof String)
            BraceletConnection.handlePairingProcess((String)_data);
    }
}
