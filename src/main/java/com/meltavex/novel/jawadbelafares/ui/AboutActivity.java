/*
 * Hosts either the about-app or the contact-us fragment in one container. An intent extra picks
 * which one, defaulting to about-app. A banner ad below it is resumed, paused and destroyed along
 * with the activity lifecycle. The activity also receives the call permission result that
 * ContactUsFragment requests and hands it back to that fragment.
 */
package com.meltavex.novel.jawadbelafares.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.meltavex.novel.jawadbelafares.Controller;
import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;

public class AboutActivity extends AppCompatActivity {

    private String mClassName;
    private LinearLayout mBannerContainer;

    /**
     * Must equal the code ContactUsFragment passes to requestPermissions, because the result is
     * delivered here under that code.
     */
    private static final int CALL_PERMISSION_REQUEST_CODE = 100;

    private AboutAppFragment mAboutAppFragment = new AboutAppFragment();
    private ContactUsFragment mContactUsFragment = new ContactUsFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Utils.setContext(this);
        // init runs after setContentView because it looks up the banner container in the inflated
        // layout.
        init();

        int fragmentType = this.getIntent().getIntExtra(Utils.KEY_FRAGMENT_TYPE,Utils.FRAGMENT_ABOUT_APP_TYPE);

        if(fragmentType == Utils.FRAGMENT_ABOUT_APP_TYPE){

            Utils.callFragment(R.id.fragment_container, mAboutAppFragment, Utils.ADD_TRANSITION,
                    R.anim.fade_in, R.anim.fade_out,
                    R.anim.fade_in, R.anim.fade_out,
                    true, false, null);
        }

        else if(fragmentType == Utils.FRAGMENT_CONTACT_US_TYPE){

            Utils.callFragment(R.id.fragment_container, mContactUsFragment, Utils.ADD_TRANSITION,
                    R.anim.fade_in, R.anim.fade_out,
                    R.anim.fade_in, R.anim.fade_out,
                    true, false, null);
        }
    }

    @Override
    protected void onStart(){

        super.onStart();
        // Set again on every start so the shared Utils context points back to this activity after
        // another screen has replaced it.
        Utils.setContext(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        Controller.adsManager.getAdmobBanner().resume();
    }

    @Override
    protected void onPause() {

        super.onPause();
        Controller.adsManager.getAdmobBanner().pause();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        Controller.adsManager.getAdmobBanner().destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        ContactUsFragment contactUsFragment = (ContactUsFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        // An empty result array, as when the request is cancelled, changes nothing. Otherwise a
        // single denied entry sets the flag false and stops. For example, [GRANTED] sets it true
        // and places the call at once.
        if (requestCode == CALL_PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    contactUsFragment.mCallPermissionGranted = false;
                    return;
                }
            }
            contactUsFragment.mCallPermissionGranted = true;
            contactUsFragment.makeCall();
        }
    }

    @Override
    public void onBackPressed() {

        // Closes the activity directly rather than running the default back handling.
        finish();
    }


    public LinearLayout getBannerContainer() {

        return mBannerContainer;
    }

    public String getClassName() {

        return mClassName;
    }

    private void init() {

        // The combined name, AboutActivityAdBanner, is passed to showBanner as this screen's
        // banner name.
        mClassName = "AboutActivity" + "AdBanner";
        mBannerContainer = findViewById(R.id.banner_container);
        Controller.adsManager.showBanner(mBannerContainer,mClassName);
    }
}
