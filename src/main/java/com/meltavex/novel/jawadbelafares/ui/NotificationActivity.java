/*
 * Shows the stored notifications inside a NotificationFragment, with a banner ad and a menu action
 * that clears every notification. When the launch intent carries a "notific_sid" extra, the
 * activity first marks that stored notification as read and cancels the matching system
 * notification by its "notific_id". Only after that does it add the fragment. The banner is
 * created in init() and is then resumed, paused and destroyed from the lifecycle callbacks through
 * the shared Controller.adsManager.
 */
package com.meltavex.novel.jawadbelafares.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.meltavex.novel.jawadbelafares.Controller;
import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;

public class NotificationActivity extends AppCompatActivity {
    private String mClassName;

    private LinearLayout mBannerContainer;
    /**
     * Created together with the activity, so onOptionsItemSelected can reach the fragment's
     * adapter without a fragment lookup.
     */
    private NotificationFragment mNotificationFragment = new NotificationFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Utils.setContext is called here and again in onStart, so Utils is handed this activity
        // each time the screen is started.
        Utils.setContext(this);

        // init must run right after setContentView, because it looks up the banner container in
        // that layout and starts the banner.
        init();

        // Two ids are needed: the long sid identifies the stored row to mark as read, and the int
        // id identifies the system notification to cancel.
        if(getIntent().hasExtra("notific_sid")){
            Bundle bundle = getIntent().getExtras();
            long notific_sid = bundle.getLong("notific_sid");
            int notific_id = bundle.getInt("notific_id");
            Controller.notificationDbHelper.updateNotificationStatus(notific_sid,Utils.NOTIFIC_STATUS_READ);
            NotificationManagerCompat.from(this).cancel(notific_id);
        }


        Utils.callFragment(R.id.fragment_container,mNotificationFragment,Utils.ADD_TRANSITION,
                R.anim.fade_in,R.anim.fade_out,R.anim.fade_in,R.anim.fade_out,true,false
                ,null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utils.setContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner belongs to Controller.adsManager, so its resume, pause and destroy calls
        // follow this activity's lifecycle.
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notification, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.clear_notifications){
            Controller.notificationDbHelper.clearNotifications();
            // Passing null empties the list on screen after the database is cleared. The adapter
            // exists only once the fragment's view has been created.
            mNotificationFragment.getNotificationAdapter().setNotificationList(null);
        }
        // Returns true for every item, so unmatched items are consumed here as well.
        return true;
    }

    @Override
    public void onBackPressed() {

        // Back finishes the activity at once instead of running the default back handling.
        finish();

    }

    public LinearLayout getBannerContainer() {
        return mBannerContainer;
    }

    public String getClassName() {
        return mClassName;
    }

    private void init() {
        // The banner key given to showBanner is "SettingActivityAdBanner", and getClassName
        // returns that same string.
        mClassName = "SettingActivity" + "AdBanner";
        mBannerContainer = findViewById(R.id.banner_container);
        Controller.adsManager.showBanner(mBannerContainer,mClassName);
    }
}
