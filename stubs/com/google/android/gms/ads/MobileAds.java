// Stand-in for the Google Mobile Ads SDK's MobileAds (the ad service can't be reached here).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context) {
        Log.i("MobileAds", "stand-in ad SDK: no ad server, no ad will be shown");
    }
}
