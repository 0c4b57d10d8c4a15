/*
 * Hosts the settings fragment in fragment_container and an ad banner. onCreate sets the layout and
 * context, then init finds the banner container and has Controller.adsManager show a banner under
 * mClassName, and only then is the fragment added. The shared banner is resumed, paused and
 * destroyed along with this activity's lifecycle.
 */
package com.meltavex.novel.jawadbelafares.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.meltavex.novel.jawadbelafares.Controller;
import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;

public class SettingActivity extends AppCompatActivity {

    /**
     * Created once with the activity and added in onCreate.
     */
    private SettingFragment mMainSettingFragment = new SettingFragment();
    private String mClassName;
    private LinearLayout mBannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Utils.setContext(this);
        init();
        Utils.callFragment(R.id.fragment_container, mMainSettingFragment, Utils.ADD_TRANSITION,
                R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out, true,
                false, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utils.setContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Controller.adsManager.getAdmobBanner() is paused in onPause and destroyed in onDestroy,
        // following this activity's lifecycle.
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
    public void onBackPressed() {
        // Back closes the whole activity instead of running the default back handling.
        finish();
    }

    public LinearLayout getBannerContainer() {
        return mBannerContainer;
    }

    public String getClassName() {
        return mClassName;
    }

    private void init() {
        // Name given to showBanner along with the container; getClassName returns the same value.
        mClassName = "SettingActivity" + "AdBanner";
        mBannerContainer = findViewById(R.id.banner_container);
        Controller.adsManager.showBanner(mBannerContainer, mClassName);
    }

}
