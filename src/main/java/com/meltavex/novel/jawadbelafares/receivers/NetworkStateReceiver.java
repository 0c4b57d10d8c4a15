/*
 * Reacts to connectivity broadcasts: when the active network is connected, it refetches remote
 * config parameters, calls Utils.subscribeToTopic and activates ads. Any exception from these
 * steps is only logged.
 */
package com.meltavex.novel.jawadbelafares.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meltavex.novel.jawadbelafares.Utils;
import com.meltavex.novel.jawadbelafares.classes.RemoteConfig;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        //see if a network connection exists
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {

            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            // getActiveNetworkInfo returns null when there is no default network, so the null
            // check must come before isConnected.
            if (null != networkInfo && networkInfo.isConnected()){

                RemoteConfig.fetchParameters();
                Utils.subscribeToTopic(context);
                Utils.activateAds();
            }

        }catch (Exception e){

            e.printStackTrace();
        }
    }

}
