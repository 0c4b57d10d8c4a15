/*
 * Runs the home screen: it shows author, novel and reading cards sized from the screen, fills the
 * two brief texts from stored encrypted files, and animates a reading-progress bar. onCreate binds
 * views in init, wires the drawer, scales the layout and then attaches click listeners. Each
 * onResume refreshes the notification badge, moves a bookmark from the old slot to the current
 * one, and starts a loader whose Integer result feeds updateProgressBar. A worker thread steps the
 * bar one percent per SLEEP_INTERVAL, and the volatile mProgressThread field lets a newer call
 * stop an older thread. Menu items and the notification icon pass a target-type map to
 * Controller.adsManager.showInterstitial.
 */
package com.meltavex.novel.jawadbelafares.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.meltavex.novel.jawadbelafares.Controller;
import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;
import com.meltavex.novel.jawadbelafares.classes.ApiCrypter;
import com.meltavex.novel.jawadbelafares.loaders.ProgressLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as its own listener for app-bar scrolling, view clicks, drawer items and the progress
 * loader; the loader callbacks are raw, so loader data arrives as Object and is cast in
 * onLoadFinished.
 */
public class MainActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener, NavigationView.OnNavigationItemSelectedListener,
        LoaderManager.LoaderCallbacks {

    private Toolbar mToolbar;
    private AppBarLayout mAppBar;
    private DrawerLayout mDrawerLayout;
    private TextView mCollapseTitle;
    NavigationView mNavigationView;
    private RelativeLayout mProgressWrapper;
    private RoundCornerProgressBar mProgressBar;
    private TextView mProgressText;
    private ImageView mProgressLoaderGif;
    private FrameLayout mBarNotificWrapper;
    private TextView mNotificCount;
    private View mSurface;
    private CircleImageView mAuthorImage;
    private View mAuthorArrowSide;
    private View mAuthorSideShadow;
    private View mAuthorRipple;
    private LinearLayout mAuthorMainHeaders;
    private TextView mAuthorName;
    private TextView mAuthorTitle;
    private View mAuthorSeparator;
    private ImageView mAuthorArrow;
    private TextView mAuthorBrief;
    private ImageView mAuthorBottomArrow;
    private CardView mAuthorCardview;
    private CardView mNovelCardview;
    private RoundedImageView mNovelImage;
    private View mNovelArrowSide;
    private View mNovelSideShadow;
    private View mNovelRipple;
    private LinearLayout mNovelMainHeaders;
    private TextView mNovelName;
    private TextView mNovelTitle;
    private View mNovelSeparator;
    private ImageView mNovelArrow;
    private TextView mNovelBrief;
    private ImageView mNovelBottomArrow;
    private CardView mReadingCardview;
    private ImageView mReadingGif;
    private View mReadingArrowSide;
    private View mReadingSideShadow;
    private View mReadingRipple;
    private TextView mReadingName;
    private RelativeLayout mReadingSideWrapper;
    private RelativeLayout mNovelSideWrapper;
    private RelativeLayout mAuthorSideWrapper;
    private LinearLayout mLayoutsWrapper;

    /**
     * Current step of the bar animation, written by the worker thread and reseeded from the bar's
     * shown progress at each updateProgressBar call.
     */
    private int mBarProgress;
    /**
     * Cancellation token: each worker loop keeps running only while this field still names that
     * worker, so setting it to null or to a new thread stops the old one at its next check;
     * volatile makes that change visible across threads.
     */
    private volatile Thread mProgressThread;
    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's Looper and the runnables posted to it run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Milliseconds slept per one-percent step, so a full move from 0 to 100 takes at least about
     * 1.5 seconds.
     */
    private static final int SLEEP_INTERVAL = 15;
    /**
     * Shared by the init/restart call in onResume and the destroyLoader call in onLoadFinished;
     * all of them must use the same id.
     */
    private static final int PROGRESS_LOADER_ID = 1;

    private ApiCrypter mApiCrypter = new ApiCrypter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Hands this activity to Utils before the Utils calls below; onStart and onResume hand it
        // over again each time the activity comes back to the foreground.
        Utils.setContext(this);

        // Must run first: setupNavigationDrawerMenu needs mDrawerLayout and mToolbar, and
        // setupDimensions and the listener calls below need every view found here, or they fail
        // with a NullPointerException.
        init();
        setupNavigationDrawerMenu();
        setupDimensions();

        mAuthorRipple.setOnClickListener(this);
        mAuthorBottomArrow.setOnClickListener(this);
        mAuthorSideWrapper.setOnClickListener(this);
        mNovelRipple.setOnClickListener(this);
        mNovelBottomArrow.setOnClickListener(this);
        mNovelSideWrapper.setOnClickListener(this);
        mReadingRipple.setOnClickListener(this);
        mReadingSideWrapper.setOnClickListener(this);

        // Both briefs are read as stored strings that are still encrypted; they are shown only
        // after the decoding below.
        String authorBrief = Utils.readFromFile(Utils.BRIEF_PATH, Utils.AUTHOR_BRIEF_FILE);
        String novelBrief = Utils.readFromFile(Utils.BRIEF_PATH, Utils.NOVEL_BRIEF_FILE);

        try {
            // decrypt yields bytes, which are read as UTF-8 and then URL-decoded. Both briefs
            // share one try and the setText calls come last, so a failure on either brief leaves
            // both views with their layout text.
            authorBrief = URLDecoder.decode(new String(mApiCrypter.decrypt(authorBrief), StandardCharsets.UTF_8),"UTF-8");
            novelBrief = URLDecoder.decode(new String(mApiCrypter.decrypt(novelBrief), StandardCharsets.UTF_8),"UTF-8");
            mAuthorBrief.setText(authorBrief);
            mNovelBrief.setText(novelBrief);
        } catch (Exception e) { e.printStackTrace(); }

        // Glide loads the animated drawables into the two image views; the progress loader image
        // is then shown or hidden by the loader callbacks.
        Glide.with(this).load(R.drawable.reading).into(mReadingGif);
        Glide.with(this).load(R.drawable.loading).into(mProgressLoaderGif);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Utils.setContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.setContext(this);
        // Recomputed on every resume, not only at creation, so the badge reflects the current
        // count from the notification database.
        setIconNotificationCount();
        // String.valueOf turns whatever getMarkedPart returns into a string, which is compared
        // with the NULL_PART_NAME value that marks an empty slot.
        String markedPartName = String.valueOf(Utils.getMarkedPart(Utils.OLD_MARK_VALUES));
        if (!markedPartName.equals(Utils.NULL_PART_NAME)){
            int markedPageNumber = Utils.getMarkedPage(markedPartName, Utils.OLD_MARK_VALUES);
            // The copy to CURR_MARK_VALUES must come before the reset on the next line; swapping
            // them would copy the reset values instead of the saved part and page.
            Utils.setMark(markedPartName, markedPageNumber, Utils.CURR_MARK_VALUES, null);
            Utils.setMark(Utils.NULL_PART_NAME, Utils.NULL_PAGE_NUMBER, Utils.OLD_MARK_VALUES, null);
        }
        // onLoadFinished destroys the loader, so getLoader usually returns null here and
        // initLoader creates a new one. restartLoader covers a loader still alive from an earlier
        // resume, replacing it with a fresh one built by onCreateLoader.
        LoaderManager loaderManager = LoaderManager.getInstance(this);
        Loader progressLoader = loaderManager.getLoader(PROGRESS_LOADER_ID);
        if (progressLoader == null) { loaderManager.initLoader(PROGRESS_LOADER_ID, null, MainActivity.this); }
        else { loaderManager.restartLoader(PROGRESS_LOADER_ID, null, MainActivity.this); }
    }


    // SetOnOffsetChangedListener
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when the bar is fully expanded and reaches minus the total scroll
        // range when fully collapsed. With a range of 300, an offset of -300 takes this branch and
        // -120 takes the else branch below.
        if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
            // The visibility checks make each fade run once per transition instead of on every
            // offset callback during a scroll.
            if (mSurface.getVisibility() == View.INVISIBLE) {
                Animation fadeInAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_in);
                // The surface starts 200 ms after collapse and the title 300 ms after, so the
                // title slides in after the surface begins fading in.
                fadeInAnim.setStartOffset(200);
                mSurface.startAnimation(fadeInAnim);
                mSurface.setVisibility(View.VISIBLE);
            }
            if (mCollapseTitle.getVisibility() == View.INVISIBLE) {
                Animation fadeInDownAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_in_down);
                fadeInDownAnim.setStartOffset(300);
                mCollapseTitle.startAnimation(fadeInDownAnim);
                mCollapseTitle.setVisibility(View.VISIBLE);
            }
        }
        else if (verticalOffset <= 0) {
            if (mSurface.getVisibility() == View.VISIBLE) {
                Animation fadeOutAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fade_out);
                mSurface.startAnimation(fadeOutAnim);
                mSurface.setVisibility(View.INVISIBLE);
            }
            if (mCollapseTitle.getVisibility() == View.VISIBLE) {
                Animation fadeOutDownAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.slide_out_down);
                mCollapseTitle.startAnimation(fadeOutDownAnim);
                mCollapseTitle.setVisibility(View.INVISIBLE);
            }
        }


    }


    @Override
    public void onClick(View v) {
        // Three views toggle the same author brief, so a tap on the header ripple, the bottom
        // arrow or the side strip behaves the same.
        if (v.getId() == R.id.author_ripple || v.getId() == R.id.author_bottom_arrow || v.getId() == R.id.author_side_wrapper) {
            // isShown is false whenever the brief or any ancestor is not visible, and in that case
            // the brief is expanded.
            if (mAuthorBrief.isShown()){
                mAuthorBrief.setVisibility(View.GONE);
                // The bottom arrow is hidden and shown together with the brief, so it is only
                // tappable while the brief is open.
                mAuthorBottomArrow.setVisibility(View.GONE);
                Animation fromUpToRotateAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_down);
                mAuthorArrow.startAnimation(fromUpToRotateAnim);
            }
            else {
                mAuthorBrief.setVisibility(View.VISIBLE);
                mAuthorBottomArrow.setVisibility(View.VISIBLE);
                Animation fromDownToRotateAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_up);
                mAuthorArrow.startAnimation(fromDownToRotateAnim);
            }
        }
        else if (v.getId() == R.id.novel_ripple || v.getId() == R.id.novel_bottom_arrow || v.getId() == R.id.novel_side_wrapper) {
            if (mNovelBrief.isShown()){
                mNovelBrief.setVisibility(View.GONE);
                mNovelBottomArrow.setVisibility(View.GONE);
                Animation fromUpToRotateAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_down);
                mNovelArrow.startAnimation(fromUpToRotateAnim);
            }
            else {
                mNovelBrief.setVisibility(View.VISIBLE);
                mNovelBottomArrow.setVisibility(View.VISIBLE);
                Animation fromDownToRotateAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_up);
                mNovelArrow.startAnimation(fromDownToRotateAnim);
            }
        }
        else if (v.getId() == R.id.reading_ripple || v.getId() == R.id.reading_side_wrapper) {
            // The reading card is the only card that leaves this screen; it opens NovelActivity.
            startActivity(new Intent(MainActivity.this, NovelActivity.class));
        } else if (v.getId() == R.id.bar_notific_wrapper) {
            // No screen is opened here; the notification target type goes in the map to
            // Controller.adsManager.showInterstitial.
            Map<String, Object> params = new HashMap<>();
            params.put(Utils.MAP_KEY_TARGET_TYPE, Utils.FRAGMENT_NOTIFICATION_TYPE);
            Controller.adsManager.showInterstitial(params);
        }
    }

    // setNavigationItemSelectedListener, click listener for navigation drawers items
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Marks the tapped item as checked in the drawer menu before the action runs.
        menuItem.setCheckable(true);
        menuItem.setChecked(true);
        // One map is made per selection and filled only for the four items that go through
        // showInterstitial; the other items call Utils directly.
        Map<String, Object> params = new HashMap<>();
        switch (menuItem.getItemId()) {
            case R.id.our_apps: Utils.openStoreApps(this); closeDrawer(); break;
            case R.id.sharing: Utils.shareApp(this); closeDrawer(); break;
            case R.id.rating:  Utils.rateApp(this); closeDrawer(); break;
            case R.id.privacy_policy: Utils.openPrivacy(this); closeDrawer(); break;
            case R.id.notifications:
                params.put(Utils.MAP_KEY_TARGET_TYPE, Utils.FRAGMENT_NOTIFICATION_TYPE);
                Controller.adsManager.showInterstitial(params);
                closeDrawer();
                break;
            case R.id.settings:
                params.put(Utils.MAP_KEY_TARGET_TYPE, Utils.FRAGMENT_MAIN_SETTING_TYPE);
                Controller.adsManager.showInterstitial(params);
                closeDrawer();
                break;
            case R.id.contact_us:
                params.put(Utils.MAP_KEY_TARGET_TYPE, Utils.FRAGMENT_CONTACT_US_TYPE);
                Controller.adsManager.showInterstitial(params);
                closeDrawer();
                break;
            case R.id.about_app:
                params.put(Utils.MAP_KEY_TARGET_TYPE, Utils.FRAGMENT_ABOUT_APP_TYPE);
                Controller.adsManager.showInterstitial(params);
                closeDrawer();
                break;
            default: break;
        }
        // Returning true tells NavigationView to show the item as selected, even for ids that fall
        // through to the default case.
        return true;
    }

    @Override
    public void onBackPressed() {
        // The order matters: an open drawer is closed first, the exit dialog appears only when no
        // fragment is on the back stack, and otherwise the default back handling pops a fragment.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) { closeDrawer(); } // close the drawer menu
        else if (getSupportFragmentManager().getBackStackEntryCount() == 0) { // close the app
            closeApp();
        }
        else {
            super.onBackPressed();
        }
    }


    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loading image stays visible from loader creation until onLoadFinished hides it.
        mProgressLoaderGif.setVisibility(View.VISIBLE);
        return new ProgressLoader(this);
    }


    @Override
    public void onLoadFinished(Loader loader, Object data) {
        mProgressLoaderGif.setVisibility(View.GONE);
        // The loader must deliver an Integer; the cast unboxes it into the percentage that the bar
        // animates toward.
        int progressPercentage = (int) data;
        updateProgressBar(progressPercentage);
        // Destroying the loader after each result makes the next onResume take the initLoader path
        // and run a fresh load.
        LoaderManager.getInstance(this).destroyLoader(PROGRESS_LOADER_ID);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }




    // methods /////////////////////////////////////////////////////////////////

    private void setupNavigationDrawerMenu() {
        // Icon tint is cleared so the drawer items show their icons in their own colours.
        mNavigationView = findViewById(R.id.navigation_view);
        mNavigationView.setItemIconTintList(null);
        mNavigationView.setNavigationItemSelectedListener(this);
        // The toggle links the toolbar's menu icon to the drawer; syncState sets the icon to match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle); // set up the navigation view menu icon
        actionBarDrawerToggle.syncState();
    }

    private void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    private void openDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    // Scales the layout to the screen size, relative to the base screen dimensions in resources
    private void setupDimensions()  {
        // Base width and height are integer resources; each base size below is divided by them to
        // get a fraction of the screen. They are floats, so the division is not truncated.
        float screenRetainedWidth = getResources().getInteger(R.integer.base_screen_width);
        float screenRetainedHeight = getResources().getInteger(R.integer.base_screen_height);

        float appbarLayoutHeightRatio = getResources().getInteger(R.integer.base_appbar_layout_height) / screenRetainedHeight;
        float toolbarHeightRatio = getResources().getInteger(R.integer.base_toolbar_height) / screenRetainedHeight;

        // Example: a base part height of 80 over a base height of 640 gives 0.125, so on a
        // 1920-pixel-high screen the part height becomes 240 pixels.
        float partHeightRatio = getResources().getInteger(R.integer.base_part_height) / screenRetainedHeight;
        float separatorHeightRatio = getResources().getInteger(R.integer.base_separator_height) / screenRetainedHeight;

        float authorImageRatio = getResources().getInteger(R.integer.base_author_image_width_height) / screenRetainedHeight;
        float novelImageRatio = getResources().getInteger(R.integer.base_novel_image_width_height) / screenRetainedHeight;
        float readingImageRatio = getResources().getInteger(R.integer.base_reading_image_width_height) / screenRetainedHeight;

        float collapsedSurfaceRatio = getResources().getInteger(R.integer.base_collapsed_image_surface_height) / screenRetainedHeight;

        // Horizontal sizes use the width ratio and actual screen width; all other sizes scale with
        // screen height.
        float arrowSideRatio = getResources().getInteger(R.integer.base_arrow_side_width) / screenRetainedWidth;
        float sideShadowRatio = getResources().getInteger(R.integer.base_side_shadow_width) / screenRetainedWidth;

        float cardviewBottomMarginRatio = getResources().getInteger(R.integer.base_cardview_bottom_margin) / screenRetainedHeight;

        int partNameFontSize = getResources().getInteger(R.integer.base_part_name_font_size);
        int partTitleFontSize = getResources().getInteger(R.integer.base_part_title_font_size);

        float progressWrapperHeightRatio = getResources().getInteger(R.integer.base_progress_wrapper_height) / screenRetainedHeight;
        float progressWrapperTopMarginRatio = getResources().getInteger(R.integer.base_progress_wrapper_top_margin) / screenRetainedHeight;
        float progressWrapperBottomMarginRatio = getResources().getInteger(R.integer.base_progress_wrapper_bottom_margin) / screenRetainedHeight;

        // heightPixels and widthPixels give the display size in pixels, which the ratios above are
        // multiplied by.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float screenHeight = displayMetrics.heightPixels;
        float screenWidth = displayMetrics.widthPixels;

        float height = screenHeight * partHeightRatio;
        float separatorHeight = screenHeight * separatorHeightRatio;
        float authorImage = screenHeight * authorImageRatio;
        float novelImage = screenHeight * novelImageRatio;
        float readingImage = screenHeight * readingImageRatio;

        float arrowSideWidth = screenWidth * arrowSideRatio;
        float sideShadowWidth = screenWidth * sideShadowRatio;

        float cardviewBottomMargin = screenHeight * cardviewBottomMarginRatio;


        // These params are changed in place; since this runs inside onCreate before the first
        // layout pass, the new heights apply when the screen is first laid out.
        mAppBar.getLayoutParams().height = Math.round(screenHeight * appbarLayoutHeightRatio);
        mToolbar.getLayoutParams().height = Math.round(screenHeight * toolbarHeightRatio);

        mSurface.getLayoutParams().height = Math.round(screenHeight * collapsedSurfaceRatio);

        // The cast needs the wrapper's layout params to support margins; margins and height are
        // set, then requestLayout asks for a new layout pass.
        RelativeLayout.MarginLayoutParams params = (RelativeLayout.MarginLayoutParams) mProgressWrapper.getLayoutParams();
        params.topMargin = Math.round(screenHeight * progressWrapperTopMarginRatio);
        params.bottomMargin = Math.round(screenHeight * progressWrapperBottomMarginRatio);
        params.height = Math.round(screenHeight * progressWrapperHeightRatio);
        mProgressWrapper.requestLayout();

        // Width and height get the same value, so the author image stays square.
        mAuthorImage.getLayoutParams().width = Math.round(authorImage); mAuthorImage.getLayoutParams().height = Math.round(authorImage);
        mAuthorMainHeaders.getLayoutParams().height = Math.round(height);
        mAuthorRipple.getLayoutParams().height = Math.round(height);
        mAuthorSeparator.getLayoutParams().height = Math.round(separatorHeight);

        mAuthorArrowSide.getLayoutParams().width = Math.round(arrowSideWidth);
        mAuthorSideShadow.getLayoutParams().width = Math.round(sideShadowWidth);

        // The same bottom margin is set on each of the three cards, giving equal gaps between
        // them.
        ViewGroup.MarginLayoutParams authorCardviewParams = (ViewGroup.MarginLayoutParams) mAuthorCardview.getLayoutParams();
        authorCardviewParams.bottomMargin = Math.round(cardviewBottomMargin);
        mAuthorCardview.requestLayout();

        mNovelImage.getLayoutParams().width = Math.round(novelImage); mNovelImage.getLayoutParams().height = Math.round(novelImage);
        mNovelMainHeaders.getLayoutParams().height = Math.round(height);
        mNovelRipple.getLayoutParams().height = Math.round(height);
        mNovelSeparator.getLayoutParams().height = Math.round(separatorHeight);

        mNovelArrowSide.getLayoutParams().width = Math.round(arrowSideWidth);
        mNovelSideShadow.getLayoutParams().width = Math.round(sideShadowWidth);

        ViewGroup.MarginLayoutParams novelCardviewParams = (ViewGroup.MarginLayoutParams) mNovelCardview.getLayoutParams();
        novelCardviewParams.bottomMargin = Math.round(cardviewBottomMargin);
        mNovelCardview.requestLayout();

        // The reading card has no headers or separator to size, only its image, ripple and side
        // strips.
        mReadingGif.getLayoutParams().width = Math.round(readingImage); mReadingGif.getLayoutParams().height = Math.round(readingImage);
        mReadingRipple.getLayoutParams().height = Math.round(height);

        mReadingArrowSide.getLayoutParams().width = Math.round(arrowSideWidth);
        mReadingSideShadow.getLayoutParams().width = Math.round(sideShadowWidth);

        ViewGroup.MarginLayoutParams readingCardviewParams = (ViewGroup.MarginLayoutParams) mReadingCardview.getLayoutParams();
        readingCardviewParams.bottomMargin = Math.round(cardviewBottomMargin);
        mReadingCardview.requestLayout();

    }


    private void updateProgressBar(final int finalProgressPercentage) {
        // Nulling the token first makes any worker still running fail its loop check and stop at
        // its next step.
        mProgressThread = null; // a running animation stops at its next step
        // Seeding from the bar's shown value makes a new animation continue from where the old one
        // stopped instead of from zero.
        mBarProgress = (int) mProgressBar.getProgress();
        // When the bar already shows the target there is nothing to animate; only a zero result
        // swaps in the zero-progress text and colour.
        if (mBarProgress == finalProgressPercentage) {
            if (mBarProgress == 0) {
                mProgressText.setText(R.string.progress_zero_text);
                mProgressText.setTextColor(getResources().getColor(R.color.color_progress_zero_text));
            }
        }
        else {
            // Only one of the two loops does work: the first counts up if the bar is below the
            // target, the second counts down if it is above. From 40 to 43 the first loop posts
            // 41, 42 and 43, about 15 ms apart.
            mProgressThread = new Thread(new Runnable() { @Override public void run() {
                while (mBarProgress < finalProgressPercentage && mProgressThread == Thread.currentThread()) {
                    mBarProgress += 1;
                    // The step value and label are copied into finals because the posted runnable
                    // runs later, when mBarProgress may already have moved on.
                    final int barProgress = mBarProgress;
                    final String progressNumber = getString(R.string.progress_percentage) + String.valueOf(barProgress);
                    // Each update is posted through the main-thread handler and runOnUiThread, so
                    // the views are only touched on the UI thread.
                    handler.post(new Runnable() { @Override public void run() {
                        runOnUiThread(new Runnable() { @Override public void run() {
                            mProgressBar.setProgress(barProgress);
                            mProgressText.setText(progressNumber);
                            mProgressText.setTextColor(getResources().getColor(R.color.color_progress_text));
                        }});
                    }});
                    // An interrupted sleep is printed and the loop keeps going; only the token
                    // check or reaching the target ends it.
                    try { Thread.sleep(SLEEP_INTERVAL); } catch (Exception ex) { ex.printStackTrace(); }
                }
                while (mBarProgress > finalProgressPercentage && mProgressThread == Thread.currentThread()) {
                    mBarProgress -= 1;
                    final int barProgress = mBarProgress;
                    final String progressNumber = getString(R.string.progress_percentage) + String.valueOf(barProgress);
                    handler.post(new Runnable() { @Override public void run() {
                        runOnUiThread(new Runnable() { @Override public void run() {
                            mProgressBar.setProgress(barProgress);
                            // On the way down, reaching 0 shows the zero-progress text and colour
                            // instead of a percentage label.
                            if (barProgress > 0) { mProgressText.setText(progressNumber); }
                            else {
                                mProgressText.setText(R.string.progress_zero_text);
                                mProgressText.setTextColor(getResources().getColor(R.color.color_progress_zero_text));
                            }
                        }});
                    }});
                    try { Thread.sleep(SLEEP_INTERVAL); } catch (Exception ex) { ex.printStackTrace(); }
                }
            }});
            // The thread is started only after it is stored in mProgressThread, so its first loop
            // check already finds itself as the current worker.
            mProgressThread.start();
        }
    }


    private void closeApp() {
        AlertDialog closeAppDialog = new AlertDialog.Builder(this).create();
        closeAppDialog.setMessage(getString(R.string.close_app_message));
        // Only the neutral button ends the activity, after stopping network listening; the other
        // two buttons run their action and leave the activity open.
        closeAppDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.close_app_exit), new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
            Controller.networkManager.stopNetworkListening();
            MainActivity.this.finish();
        }});

        closeAppDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.close_app_our_apps), new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
            Utils.openStoreApps(MainActivity.this);
        }});

        closeAppDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.sharing), new DialogInterface.OnClickListener() { @Override public void onClick(DialogInterface dialog, int which) {
            Utils.shareApp(MainActivity.this);
        }});

        // Built with create and shown here, so a new dialog is made on every back press that
        // reaches closeApp.
        closeAppDialog.show();
    }



    public void setIconNotificationCount() {
        // A count of zero or less clears the badge text instead of showing 0.
        int count = Controller.notificationDbHelper.getNotificationCount();
        if (count > 0) { mNotificCount.setText(String.valueOf(count)); }
        else { mNotificCount.setText(null); }
    }


    private void init() {
        // Each lookup must match an id in activity_main; a missing id leaves the field null and
        // the later calls that use it fail.
        mSurface = findViewById(R.id.surface);
        mToolbar = findViewById(R.id.toolbar);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mCollapseTitle = findViewById(R.id.collapse_title);
        mProgressWrapper = findViewById(R.id.progress_wrapper);
        mProgressBar = findViewById(R.id.progress_bar);
        mProgressText = findViewById(R.id.progress_text);
        mProgressLoaderGif = findViewById(R.id.progress_loader);
        mNotificCount = findViewById(R.id.notific_count);

        mAuthorCardview = findViewById(R.id.author_cardview);
        mAuthorImage = findViewById(R.id.author_image);
        mAuthorArrowSide = findViewById(R.id.author_arrow_side);
        mAuthorSideShadow = findViewById(R.id.author_side_shadow);
        mAuthorRipple = findViewById(R.id.author_ripple);
        mAuthorBrief = findViewById(R.id.author_brief);
        mAuthorArrow = findViewById(R.id.author_arrow);
        mAuthorBottomArrow = findViewById(R.id.author_bottom_arrow);
        mAuthorSideWrapper = findViewById(R.id.author_side_wrapper);
        mAuthorSeparator = findViewById(R.id.author_separator);
        mAuthorMainHeaders = findViewById(R.id.author_main_headers);
        mAuthorName = findViewById(R.id.author_name);
        mAuthorTitle = findViewById(R.id.author_title);

        mNovelCardview = findViewById(R.id.novel_cardview);
        mNovelImage = findViewById(R.id.novel_image);
        mNovelArrowSide = findViewById(R.id.novel_arrow_side);
        mNovelSideShadow = findViewById(R.id.novel_side_shadow);
        mNovelRipple = findViewById(R.id.novel_ripple);
        mNovelBrief = findViewById(R.id.novel_brief);
        mNovelArrow = findViewById(R.id.novel_arrow);
        mNovelBottomArrow = findViewById(R.id.novel_bottom_arrow);
        mNovelSideWrapper = findViewById(R.id.novel_side_wrapper);
        mNovelSeparator = findViewById(R.id.novel_separator);
        mNovelMainHeaders = findViewById(R.id.novel_main_headers);
        mNovelName = findViewById(R.id.novel_name);
        mNovelTitle = findViewById(R.id.novel_title);

        mReadingCardview = findViewById(R.id.reading_cardview);
        mReadingGif = findViewById(R.id.reading_gif);
        mReadingArrowSide = findViewById(R.id.reading_arrow_side);
        mReadingSideShadow = findViewById(R.id.reading_side_shadow);
        mReadingRipple = findViewById(R.id.reading_ripple);
        mReadingSideWrapper = findViewById(R.id.reading_side_wrapper);
        mReadingName = findViewById(R.id.reading_name);


        mAppBar = findViewById(R.id.appbar);
        // Collapse and expand animations for the surface and title come from this listener.
        mAppBar.addOnOffsetChangedListener(this);

        mBarNotificWrapper = findViewById(R.id.bar_notific_wrapper);
        // The notification icon is registered here instead of in onCreate, and its click is
        // handled in onClick.
        mBarNotificWrapper.setOnClickListener(this);

        // The interstitial is requested here in onCreate, before any of the showInterstitial calls
        // a click can trigger.
        Controller.adsManager.loadInterstitial();
    }

}
