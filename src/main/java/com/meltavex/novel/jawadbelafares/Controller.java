/*
 * Application subclass that sets up shared services once at process start: the Mobile Ads SDK and
 * ad manager, the Utils context, preferences, the notification database and a network listener,
 * all stored in static fields. It then copies the saved reading settings into static fields. Other
 * code reads these statics, which are set only after onCreate has run.
 */
package com.meltavex.novel.jawadbelafares;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;
import com.meltavex.novel.jawadbelafares.classes.AdsManager;
import com.meltavex.novel.jawadbelafares.classes.NetworkManager;
import com.meltavex.novel.jawadbelafares.classes.PrefManager;
import com.meltavex.novel.jawadbelafares.data.NotificationDbHelper;

public class Controller extends MultiDexApplication {
    public static PrefManager prefManager;
    public static AdsManager adsManager;
    public static NotificationDbHelper notificationDbHelper;
    public static NetworkManager networkManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);

        // init ads
        adsManager = AdsManager.initialize(this);
        // init utils
        Utils.setContext(getApplicationContext());
        // Set before the preferences and settings are loaded, so those later steps see the
        // resource value.
        Utils.DEFAULT_PAGE_FONT_SIZE = getResources().getInteger(R.integer.default_page_font_size);
        //  get shared pref instance
        prefManager = new PrefManager(getApplicationContext());
        // get notification db instance
        notificationDbHelper = new NotificationDbHelper(getApplicationContext());
        // collect settings
        initSettings();

        networkManager = new NetworkManager(getApplicationContext());
        // Listening starts last, after every other static service is ready.
        networkManager.startNetworkListening();

    }


    public static int pageFontSize;
    public static int pageFontColor;
    public static String pageFontFamily;

    /**
     * Each value is cast from the map that getSetting returns for its type. If a key is missing,
     * the cast to boolean or int throws a NullPointerException.
     */
    private void initSettings() {
        isAutoMarkPage = (boolean) Utils.getSetting(Utils.SETTING_TYPE_MARK).get(Utils.MAP_KEY_MARK_SETTING);
        pageFontSize = (int) Utils.getSetting(Utils.SETTING_TYPE_FONT_SIZE).get(Utils.MAP_KEY_FONT_SIZE_SETTING);
        pageFontColor = (int) Utils.getSetting(Utils.SETTING_TYPE_FONT_COLOR).get(Utils.MAP_KEY_FONT_COLOR_SETTING);
        pageFontFamily = (String) Utils.getSetting(Utils.SETTING_TYPE_FONT_FAMILY).get(Utils.MAP_KEY_FONT_FAMILY_SETTING);

    }

    public static boolean isAutoMarkPage;
}
