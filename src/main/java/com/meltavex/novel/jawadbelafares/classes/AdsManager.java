/*
 * Owns one banner view and one interstitial for the app, and keeps a reference to whichever
 * activity was last resumed. initialize registers the instance for activity lifecycle callbacks,
 * and those callbacks keep mCurrentActivity pointing at the foreground screen. Every
 * showInterstitial call ends in openTarget, either at once or after the ad closes; openTarget
 * starts a screen or swaps a fragment according to the params map. No ad can appear unless a
 * loadInterstitial call has already completed successfully.
 */
package com.meltavex.novel.jawadbelafares.classes;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;

import java.util.Map;

/**
 * Places the banners, loads and shows the interstitial, and follows the activity in front.
 */
public class AdsManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Set on each resume and cleared only when that same activity is destroyed. It hosts the
     * interstitial and every target that is opened.
     */
    public Activity mCurrentActivity;

    private Context mContext;
    private AdView mAdmobBanner;
    private InterstitialAd mInterstitialAd;

    /**
     * The constructor is private, so instances come only from initialize and lifecycle
     * registration always happens.
     */
    private AdsManager(Context context) {
        mContext = context;
    }

    public static AdsManager initialize(Context context) {
        AdsManager adsManager = new AdsManager(context);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(adsManager);
        return adsManager;
    }

    public void showBanner(LinearLayout container, String className) {
        // The banner is rebuilt when none exists, when it sits in a different container, or when
        // it was made for a different screen class. Otherwise the same view is reused.
        if(mAdmobBanner == null || mAdmobBanner.getParent() != container
                || !className.equals(mAdmobBanner.getTag())) {
            mAdmobBanner = new AdView(container.getContext());
            mAdmobBanner.setAdSize(AdSize.BANNER);
            mAdmobBanner.setAdUnitId(mContext.getString(R.string.banner_ad_unit_id));
            mAdmobBanner.setTag(className);
            // Clearing the container leaves the new banner as its only child.
            container.removeAllViews();
            container.addView(mAdmobBanner);
        }
        // This runs on every call, so a reused banner also requests a fresh ad.
        mAdmobBanner.loadAd(new AdRequest.Builder().build());
    }

    public AdView getAdmobBanner() {
        return mAdmobBanner;
    }

    public void loadInterstitial() {
        // Only one interstitial is held at a time; while one waits unshown, no new load starts.
        if(mInterstitialAd != null) return;
        InterstitialAd.load(mContext, mContext.getString(R.string.interstitial_ad_unit_id),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the field null, so the next call tries again.
                        mInterstitialAd = null;
                    }
                });
    }

    public void showInterstitial(final Map<String, Object> params) {
        // The counter goes up on every call, whether or not an ad is loaded. With a base of 3, for
        // example, only calls 3, 6 and 9 can show the ad; the rest go straight to the target.
        Utils.FULL_ADS_APPEAR_COUNTER++;
        if(mInterstitialAd != null && Utils.FULL_ADS_APPEAR_COUNTER % Utils.ADS_MOD_BASE == 0) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // A shown ad can't be used again, so it is dropped and the next one is
                    // requested before the screen opens.
                    mInterstitialAd = null;
                    loadInterstitial();
                    openTarget(params);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // A failed show takes the same path, so the user still reaches the target.
                    onAdDismissedFullScreenContent();
                }
            });
            mInterstitialAd.show(mCurrentActivity);
        }
        else {
            openTarget(params);
        }
    }

    private void openTarget(Map<String, Object> params) {
        // When the map holds both keys, the target type wins over the fragment. A type matching
        // none of the four does nothing, and the cast requires an Integer value.
        if(params.containsKey(Utils.MAP_KEY_TARGET_TYPE)) {
            int targetType = (int) params.get(Utils.MAP_KEY_TARGET_TYPE);
            if(targetType == Utils.FRAGMENT_MAIN_SETTING_TYPE) {
                Utils.openSetting(mCurrentActivity);
            }
            else if(targetType == Utils.FRAGMENT_ABOUT_APP_TYPE) {
                Utils.aboutApp(mCurrentActivity);
            }
            else if(targetType == Utils.FRAGMENT_CONTACT_US_TYPE) {
                Utils.contactUs(mCurrentActivity);
            }
            else if(targetType == Utils.FRAGMENT_NOTIFICATION_TYPE) {
                Utils.openNotifications(mCurrentActivity);
            }
        }
        else if(params.containsKey(Utils.MAP_KEY_TARGET_FRAGMENT)) {
            Bundle bundle = new Bundle();
            // If the part key is absent, the bundle carries null under KEY_PART_NAME.
            bundle.putString(Utils.KEY_PART_NAME, (String) params.get(Utils.MAP_KEY_TARGET_PART));
            Utils.callFragment(R.id.fragment_container, (Fragment) params.get(Utils.MAP_KEY_TARGET_FRAGMENT),
                    Utils.REPLACE_TRANSITION, R.anim.fade_in, R.anim.fade_out,
                    R.anim.fade_in, R.anim.fade_out, true, false, bundle);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity check keeps the reference when some activity other than the front one is
        // destroyed.
        if(mCurrentActivity == activity) mCurrentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }
}
