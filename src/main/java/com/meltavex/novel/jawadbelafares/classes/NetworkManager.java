/*
 * Registers a NetworkStateReceiver for connectivity-change broadcasts on start and unregisters it
 * on stop. The receiver field also serves as the flag that says whether listening is on.
 */
package com.meltavex.novel.jawadbelafares.classes;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.meltavex.novel.jawadbelafares.receivers.NetworkStateReceiver;

/**
 * Registers the network state receiver for connectivity changes while the app listens.
 */
public class NetworkManager {

    private Context mContext;
    private NetworkStateReceiver mNetworkStateReceiver;

    public NetworkManager(Context context) {
        mContext = context;
    }

    public void startNetworkListening() {
        // Repeated starts do nothing, so the receiver is never registered twice.
        if(mNetworkStateReceiver == null) {
            mNetworkStateReceiver = new NetworkStateReceiver();
            mContext.registerReceiver(mNetworkStateReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void stopNetworkListening() {
        if(mNetworkStateReceiver != null) {
            // Stopping without a prior start does nothing. Nulling the field lets a later start
            // register again.
            mContext.unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }
    }
}
