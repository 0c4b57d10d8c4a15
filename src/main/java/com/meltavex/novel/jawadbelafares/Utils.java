/*
 * Provides the shared static helpers for a novel reader whose parts live as numbered asset folders
 * under PARTS_PATH, each holding numbered page files. Almost every method goes through the static
 * mContext set by setContext, so that call must come first, and callFragment and
 * getActionBarHeight cast it to an activity type. Reading marks, progress and display settings
 * pass through Controller.prefManager under keys from string resources; setSetting also mirrors
 * each value into Controller's static fields. The other helpers cover the search bar, toolbar
 * setup, fragment transactions, in-asset text search, store and sharing intents, ads activation,
 * messaging topics and notification age text.
 */
package com.meltavex.novel.jawadbelafares;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.meltavex.novel.jawadbelafares.classes.ApiCrypter;
import com.meltavex.novel.jawadbelafares.objects.Part;
import com.meltavex.novel.jawadbelafares.objects.SearchResult;
import com.meltavex.novel.jawadbelafares.ui.AboutActivity;
import com.meltavex.novel.jawadbelafares.ui.MainActivity;
import com.meltavex.novel.jawadbelafares.ui.NotificationActivity;
import com.meltavex.novel.jawadbelafares.ui.NovelActivity;
import com.meltavex.novel.jawadbelafares.ui.NovelPartPagesFragment;
import com.meltavex.novel.jawadbelafares.ui.NovelPartsFragment;
import com.meltavex.novel.jawadbelafares.ui.SettingActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Utils {

    public static final String DEFAULT_PAGE_FONT_FAMILY = "alqassamextended.ttf";
    public static final int DEFAULT_PAGE_FONT_COLOR = Color.BLACK;
    /**
     * Not final and never assigned in this class, so it reads 0 until code elsewhere sets it.
     */
    public static int DEFAULT_PAGE_FONT_SIZE;
    public static final boolean DEFAULT_AUTO_PAGE_MARK = false;
    /**
     * Bounds for the page font size setting. setSetting stores whatever size it receives and does
     * not clamp against these.
     */
    public static final int MIN_PAGE_FONT_SIZE = 10;
    public static final int MAX_PAGE_FONT_SIZE = 40;

    /**
     * Asset layout read by the part and page helpers: PARTS_PATH holds one folder per part, named
     * by its number, and each folder holds page files named by number plus FILE_EXTENSION.
     */
    public static final String PARTS_PATH = "parts";
    public static final String BRIEF_PATH = "briefs";
    public static final String FONTS_PATH = "fonts";
    public static final String FILE_EXTENSION = ".txt";
    public static final String NOVEL_BRIEF_FILE = "novel.txt";
    public static final String AUTHOR_BRIEF_FILE = "author.txt";

    /**
     * Sentinel part name that doSearch reads as "search every part" instead of one named part.
     */
    public static final String NULL_PART_NAME = "-1";
    /**
     * Page sentinel. isMarked treats it as "any page of the part", and getMarkedPage returns it
     * when the stored part differs from the one asked for.
     */
    public static final int NULL_PAGE_NUMBER = -1;
    public static final int NULL_READING_PROGRESS = 0;
    public static final long REMOTECONFIG_FETCH_INTERVAL = 86400;

    public static final String VERSION_STRING = "الإصدار  ";

    public static final int FIRST_PAGE_NUMBER = 0;
    public static final int FIRST_PART_NUMBER = 0;
    /**
     * Mark slot selectors for setMark, getMarkedPart and getMarkedPage. PREV and CURR pick their
     * own preference key pairs, and any other value, this one included, falls through to the old
     * keys.
     */
    public static final int OLD_MARK_VALUES = 0;
    public static final int PREV_MARK_VALUES = 1;
    public static final int CURR_MARK_VALUES = 2;
    /**
     * Screen codes. initToolbar styles the toolbar by the first four it handles, and aboutApp and
     * contactUs pass two of them under KEY_FRAGMENT_TYPE so AboutActivity can pick a screen.
     */
    public static final int FRAGMENT_PARTS_TYPE = 1;
    public static final int FRAGMENT_PAGES_TYPE = 2;
    public static final int FRAGMENT_MAIN_SETTING_TYPE = 3;
    public static final int FRAGMENT_ABOUT_APP_TYPE = 4;
    public static final int FRAGMENT_CONTACT_US_TYPE = 5;
    public static final int FRAGMENT_NOTIFICATION_TYPE = 6;
    public static final String KEY_FRAGMENT_TYPE = "fragmenttype";
    public static final String KEY_PART_NAME = "partname";
    public static final String KEY_PAGE_NUMBER = "pagenumber";
    public static final String KEY_QUERY = "query";


    /**
     * Map keys shared by getSetting and setSetting. Each setting type reads and writes exactly one
     * of them.
     */
    public static final String MAP_KEY_TARGET_FRAGMENT = "targetfragment";
    public static final String MAP_KEY_TARGET_PART = "targetpart";
    public static final String MAP_KEY_TARGET_TYPE = "targettype";
    public static final String MAP_KEY_MARK_SETTING = "marksetting";
    public static final String MAP_KEY_FONT_SIZE_SETTING = "fontsizesetting";
    public static final String MAP_KEY_FONT_COLOR_SETTING = "fontcolorsetting";
    public static final String MAP_KEY_FONT_FAMILY_SETTING = "fontfamilysetting";

    public static final int NOTIFIC_STATUS_READ = 0;
    public static final int NOTIFIC_STATUS_UNREAD = 1;
    public static final String NOTIFIC_TYPE_GENERAL = "general";
    public static final String NOTIFIC_TYPE_PAGE = "page";
    public static final String NOTIFIC_TYPE_STORE = "store";
    public static final String NOTIFIC_TYPE_NOVEL = "novel";



    public static final int SPLASH_TIME_OUT = 2000;
    public static final int ADS_MOD_BASE = 2;
    public static final int SET_MARK = 1;
    public static final int CHECK_MARK = 2;
    /**
     * Selectors for getSetting and setSetting. Values outside 1 to 4 give an empty map from
     * getSetting and change nothing in setSetting.
     */
    public static final int SETTING_TYPE_MARK = 1;
    public static final int SETTING_TYPE_FONT_SIZE = 2;
    public static final int SETTING_TYPE_FONT_COLOR = 3;
    public static final int SETTING_TYPE_FONT_FAMILY = 4;
    /**
     * Action codes for callFragment: add puts the fragment on top of the container, replace swaps
     * out what is there.
     */
    public static final int ADD_TRANSITION = 1;
    public static final int REPLACE_TRANSITION = 2;
    public static int FULL_ADS_APPEAR_COUNTER = -1;
    /**
     * Set by the search bar listeners: true when a NovelPartsFragment opens its search, false when
     * a pages fragment opens one or the parts search is fully closed.
     */
    public static boolean NOVEL_QUERY_STATE;


    /**
     * Word pieces for convertNumberToLetters: a prefix placed before every name, a conjunction
     * placed between units and tens, and the unit word used in 11 and in each x1 from 21 to 91.
     */
    private static final String PART_IN_ARABIC = "الجزء";
    private static final String AND_IN_ARABIC = "و";
    private static final String FIRST_AFTER_TENS = "الحادي";
    private static final String POLICY_URL = "https://policy.example/privacy";
    private static final String STORE_URL1 = "market://search?q=pub:Sample+Publisher";
    private static final String STORE_URL2 = "https://play.google.com/store/apps/developer?id=Sample+Publisher";
    private static final String APP_URL = "market://details?id=";
    private static final String GOOGLEPLAY_APPID_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Unit words for 1 to 10 at indexes 0 to 9. convertNumberToLetters uses number-1 for 1 to 10
     * and number minus the block start for the units inside each tens block.
     */
    private static final String[] NUM_NAMES = {
            "الأول", "الثاني", "الثالث", "الرابع", "الخامس", "السادس", "السابع", "الثامن", "التاسع", "العاشر"
    };
    /**
     * Index 0 is the word appended for 11 to 19, and index k (1 to 8) is the tens word for
     * (k+1)*10, so 20 uses index 1 and 90 uses index 8.
     */
    private static final String[] TEN_NAMES = {
            "عشر", "العشرون", "الثلاثون", "الأربعون", "الخمسون", "الستون", "السبعون", "الثمانون", "التسعون"
    };

    /**
     * Upper bound on the snippet length doSearch keeps after each match, counted from the first
     * character of the match.
     */
    private static final int DEFAULT_RESULT_TEXT_LENGTH = 100;

    private static final String TAG = "wsm";
    /**
     * Shared by nearly every helper, so setContext must run before any of them. Several methods
     * need it to be an activity, not just a Context.
     */
    private static Context mContext;
    /**
     * Only one listener is held at a time: each initSearchBar call replaces it, and every search
     * bar callback reports to the most recent fragment.
     */
    private static OnSearchListener mSearchCallback;
    /**
     * The last toast shown by makeToast, kept so the next call can cancel it first.
     */
    private static Toast toast;
    /**
     * Created on first use in sendLog and reused after that.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Receives search events from the search bar. State is true when the search is opened, reset
     * by the close button or submitted, and false when it is collapsed or while text is typed in a
     * pages fragment.
     */
    public interface OnSearchListener {
        public void OnSearch(String query, boolean state);
    }

    /**
     * Callback run by delay on the Handler's thread once the wait ends.
     */
    public interface OnDelayListener {
        public void afterDelay();
    }

    /**
     * Must be called before any other helper here. The context is kept for the life of the
     * process, and later calls replace it.
     */
    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Builds an ordinal part name from the fixed word tables for 1 to 99. Each tens block is
     * prefix, space, units word, space, conjunction, then tens word. Round tens use the tens word
     * alone, and x1 uses FIRST_AFTER_TENS as its unit. Zero or a negative number reaches NUM_NAMES
     * at a negative index and throws. 100 and above match no block and return null.
     */
    public static String convertNumberToLetters(int number) {

        String result = null;

        // For 1 to 10 the result is just the prefix plus NUM_NAMES[number-1]. For example, 3 gives
        // the prefix, a space and NUM_NAMES[2].
        if(number <= 10) {
            result = PART_IN_ARABIC + " " + NUM_NAMES[number-1];
        }
        else if(number >= 11 && number <= 20){
            // Teens have no conjunction. 11 is FIRST_AFTER_TENS, a space and TEN_NAMES[0]. 15 is
            // NUM_NAMES[4], a space and TEN_NAMES[0]. 20 is the prefix and TEN_NAMES[1] with an
            // empty middle.
            String tmp = null;
            int tenIndex;
            if(number - 11 == 0){
                tmp = FIRST_AFTER_TENS + " ";
                tenIndex = 0;
            }
            else if(number - 20 == 0) {
                tmp = "";
                tenIndex = 1;
            }
            else {
                tmp = NUM_NAMES[number - 11] + " ";
                tenIndex = 0;
            }
            result = PART_IN_ARABIC + " " + tmp + TEN_NAMES[tenIndex];
        }
        else if(number >= 21 && number <= 30){
            // From here each block adds the conjunction straight before the tens word. For
            // example, 23 gives prefix + " " + NUM_NAMES[2] + " " + AND_IN_ARABIC + TEN_NAMES[1],
            // 21 swaps in FIRST_AFTER_TENS, and 30 is the prefix plus TEN_NAMES[2].
            String tmp = null;
            int tenIndex;
            if(number - 21 == 0){
                tmp = FIRST_AFTER_TENS + " " + AND_IN_ARABIC;
                tenIndex = 1;
            }
            else if(number - 30 == 0) {
                tmp = "";
                tenIndex = 2;
            }
            else {
                tmp = NUM_NAMES[number - 21] + " " + AND_IN_ARABIC;
                tenIndex = 1;
            }
            result = PART_IN_ARABIC + " " + tmp + TEN_NAMES[tenIndex];
        }
        else if(number >= 31 && number <= 40){
            String tmp = null;
            int tenIndex;
            if(number - 31 == 0){
                tmp = FIRST_AFTER_TENS + " " + AND_IN_ARABIC;
                tenIndex = 2;
            }
            else if(number - 40 == 0) {
                tmp = "";
                tenIndex = 3;
            }
            else {
                tmp = NUM_NAMES[number - 31] + " " + AND_IN_ARABIC;
                tenIndex = 2;
            }
            result = PART_IN_ARABIC + " " + tmp + TEN_NAMES[tenIndex];
        }
        else if(number >= 41 && number <= 50){
            String tmp = null;
            int tenIndex;
            if(number - 41 == 0){
                tmp = FIRST_AFTER_TENS + " " + AND_IN_ARABIC;
                tenIndex = 3;
            }
            else if(number - 50 == 0) {
                tmp = "";
                tenIndex = 4;
            }
            else {
                tmp = NUM_NAMES[number - 41] + " " + AND_IN_ARABIC;
                tenIndex = 3;
            }
            result = PART_IN_ARABIC + " " + tmp + TEN_NAMES[tenIndex];
        }
        else if(number >= 51 && number <= 60){
            String tmp = null;
            int tenIndex;
            if(number - 51 == 0){
                tmp = FIRST_AFTER_TENS + " " + AND_IN_ARABIC;
                tenIndex = 4;
            }
            else if(number - 60 == 0){
                tmp = "";
                tenIndex = 5;
            }
            else {
                tmp = NUM_NAMES[number - 51] + " " + AND_IN_ARABIC;
                tenIndex = 4;
            }
            result = PART_IN_ARABIC + " " + tmp + TEN_NAMES[tenIndex];
        }
        else if(number >= 61 && number <= 70){
            String tmp = null;
            int tenIndex;
            if(number - 61 == 0){
                tmp = FIRST_AFTER_TENS + " " + AND_IN_ARABIC;
                tenIndex = 5;
            }
            else if(number - 70 == 0){
                tmp = "";
                tenIndex = 6;
            }
            else {
                tmp = NUM_NAMES[number - 61] + " " + AND_IN_ARABIC;
                tenIndex = 5;
            }
            result = PART_IN_ARABIC + " " + tmp + TEN_NAMES[tenIndex];
        }
        else if(number >= 71 && number <= 80){
            String tmp = null;
            int tenIndex;
            if(number - 71 == 0){
                tmp = FIRST_AFTER_TENS + " " + AND_IN_ARABIC;
                tenIndex = 6;
            }
            else if(number - 80 == 0){
                tmp = "";
                tenIndex = 7;
            }
            else {
                tmp = NUM_NAMES[number - 71] + " " + AND_IN_ARABIC;
                tenIndex = 6;
            }
            result = PART_IN_ARABIC + " " + tmp + TEN_NAMES[tenIndex];
        }
        else if(number >= 81 && number <= 90){
            String tmp = null;
            int tenIndex;
            if(number - 81 == 0){
                tmp = FIRST_AFTER_TENS + " " + AND_IN_ARABIC;
                tenIndex = 7;
            }
            else if(number - 90 == 0){
                tmp = "";
                tenIndex = 8;
            }
            else {
                tmp = NUM_NAMES[number - 81] + " " + AND_IN_ARABIC;
                tenIndex = 7;
            }
            result = PART_IN_ARABIC + " " + tmp + TEN_NAMES[tenIndex];
        }
        else if(number >= 91 && number < 100){
            String tmp = null;
            if(number - 91 == 0){
                tmp = FIRST_AFTER_TENS;
            }
            else {
                tmp = NUM_NAMES[number - 91];
            }
            result = PART_IN_ARABIC + " " + tmp + " " + AND_IN_ARABIC + TEN_NAMES[8];
        }

        // Stays null when number is 100 or more, so callers such as initNovelParts store a null
        // name for any part beyond the 99th.
        return result;
    }


    /**
     * Reads a whole asset file as text from path/fileName. On an IOException it logs the stack
     * trace and returns an empty string, so callers cannot tell a failed read from an empty file.
     */
    public static String readFromFile(String path, String fileName) {
        String json = new String();
        try {
            InputStream is = mContext.getAssets().open(path + '/' + fileName);
            // The buffer is sized from available(), filled by one read call, and decoded with the
            // platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return json;
    }


    /**
     * Installs the layout's Toolbar as the activity's support action bar and drives a custom title
     * TextView instead of the built-in title. activity must be an AppCompatActivity, or the cast
     * throws. Colours and drawables come from mContext, not from activity. A fragmentType outside
     * the four handled codes gets only the shared setup: action bar, back navigation and its
     * description.
     */
    public static void initToolbar (View rootView, FragmentActivity activity, int fragmentType, String title) {
        final TextView tv_title = rootView.findViewById(R.id.toolbar_title);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        final AppCompatActivity mActivity = (AppCompatActivity) activity;
        // The toolbar has to be installed as the action bar before getSupportActionBar can return
        // it to turn the default title off.
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back arrow taps go through the activity's normal back handling, so popping
                // fragments or finishing follows the back stack.
                activity.onBackPressed();
            }
        });
        toolbar.setNavigationContentDescription(R.string.back);


        // Each branch sets the icons, background and title colour for one screen. Only the parts
        // and pages screens replace the overflow icon, so the others keep the theme's.
        if(fragmentType == FRAGMENT_PARTS_TYPE) {
            toolbar.setNavigationIcon(R.drawable.ic_white_arrow_back);
            toolbar.setOverflowIcon(mContext.getResources().getDrawable(R.drawable.dots_white));
            toolbar.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            tv_title.setText(title);
            tv_title.setTextColor(mContext.getResources().getColor(R.color.textColorPrimary));
        }
        else if(fragmentType == FRAGMENT_PAGES_TYPE) {
            toolbar.setNavigationIcon(R.drawable.ic_brown_arrow_back);
            toolbar.setOverflowIcon(mContext.getResources().getDrawable(R.drawable.dots_brown));
            toolbar.setBackgroundResource(R.drawable.page_background);
            tv_title.setText(title);
            tv_title.setTextColor(mContext.getResources().getColor(R.color.textPageBottomColor));
            // setTextSize with a plain float is in scaled pixels, so the page title follows the
            // user's text scale.
            tv_title.setTextSize(24);
        }
        else if(fragmentType == FRAGMENT_NOTIFICATION_TYPE){
            toolbar.setNavigationIcon(R.drawable.ic_white_arrow_back);
            toolbar.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            tv_title.setText(title);
            tv_title.setTextColor(mContext.getResources().getColor(R.color.textColorPrimary));
            // Sets a 96-pixel end margin in raw pixels, not dp. The layout params must be margin
            // params or the cast throws, and requestLayout makes the new margin apply.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)tv_title.getLayoutParams();
            mlp.setMargins(0, 0, 96, 0);
            tv_title.requestLayout();
        }
        else if(fragmentType == FRAGMENT_MAIN_SETTING_TYPE){
            toolbar.setNavigationIcon(R.drawable.ic_white_arrow_back);
            toolbar.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            tv_title.setText(title);
            tv_title.setTextColor(mContext.getResources().getColor(R.color.textColorPrimary));
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)tv_title.getLayoutParams();
            mlp.setMargins(0, 0, 96, 0);
            tv_title.requestLayout();
        }
    }


    /**
     * Sets up the search action view for a NovelPartsFragment or a NovelPartPagesFragment. The
     * fragment becomes the single static OnSearchListener, and the button listeners hide or
     * restore the title and report events through it. The instanceof else branches cast to
     * NovelPartPagesFragment, so any other fragment type throws when its buttons are pressed.
     */
    public static void initSearchBar(Menu menu, Fragment currentFragment) {

        // Rethrows with a clearer message when the fragment does not implement OnSearchListener,
        // so the misuse fails at setup, not on the first search.
        try {
            mSearchCallback = (OnSearchListener) currentFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(currentFragment.toString()
                    + " must implement OnSearchListener");
        }

        // page_mark is the reading-mark menu item. It is shown only for the pages fragment further
        // down.
        MenuItem menuItem = menu.findItem(R.id.page_mark);
        MenuItem item = menu.findItem(R.id.search);
        final SearchView searchView = (SearchView) item.getActionView();
        searchView.setIconifiedByDefault(true);

        View searchPlate = searchView.findViewById(R.id.search_plate);
        // Forces the search plate to lay out left to right whatever the app's layout direction is.
        searchPlate.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        ImageView searchButton = searchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.drawable.ic_search);
        // Expanding the search hides the custom toolbar title so the field has room, records which
        // screen is searching in NOVEL_QUERY_STATE, and tells the fragment with an empty query and
        // state true.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.setIconified(false);
                if(currentFragment instanceof NovelPartsFragment) {
                    NOVEL_QUERY_STATE = true;
                    TextView toolbar_title = ((NovelPartsFragment) currentFragment)
                            .mRootView.findViewById(R.id.toolbar_title);
                    toolbar_title.setVisibility(View.GONE);
                }
                else {
                    NOVEL_QUERY_STATE = false;
                    TextView toolbar_title = ((NovelPartPagesFragment) currentFragment)
                            .mRootView.findViewById(R.id.toolbar_title);
                    toolbar_title.setVisibility(View.GONE);
                }
                mSearchCallback.OnSearch("", true);
            }
        });

        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        // The close button works in two steps. With text in the field it only clears it and keeps
        // search open (OnSearch("", true)). With an empty field it collapses the view, restores
        // the title and reports state false.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String query = String.valueOf(searchView.getQuery());

                if (query.length() > 0) {
                    searchView.setQuery("", false);
                    mSearchCallback.OnSearch("", true);
                } else {
                    searchView.setIconified(true);
                    // Only the parts screen resets NOVEL_QUERY_STATE here. Closing a pages search
                    // leaves it false, as opening that search set it.
                    if(currentFragment instanceof NovelPartsFragment) {
                        NOVEL_QUERY_STATE = false;
                        TextView toolbar_title = ((NovelPartsFragment) currentFragment)
                                .mRootView.findViewById(R.id.toolbar_title);
                        toolbar_title.setVisibility(View.VISIBLE);
                    }
                    else {
                        TextView toolbar_title = ((NovelPartPagesFragment) currentFragment)
                                .mRootView.findViewById(R.id.toolbar_title);
                        toolbar_title.setVisibility(View.VISIBLE);
                    }
                    mSearchCallback.OnSearch("", false);
                }

            }

        });

        // Change search texts color
        SearchView.SearchAutoComplete searchtext = searchView.findViewById(R.id.search_src_text);
        // The parts screen hides the mark item and restores a query saved on the fragment, so a
        // recreated menu shows the earlier search again.
        if(currentFragment instanceof NovelPartsFragment) {
            menuItem.setVisible(false);
            searchtext.setTextColor(mContext.getResources().getColor(R.color.novel_search_text_color));
            searchtext.setHintTextColor(mContext.getResources().getColor(R.color.novel_search_hint_color));
            searchView.setQueryHint(mContext.getString(R.string.novel_search_hint));
            closeButton.setImageResource(R.drawable.ic_novel_search_close);
            String novelQuery = ((NovelPartsFragment) currentFragment).mQuery;
            if(novelQuery!=null && !novelQuery.isEmpty()){
                searchView.setIconified(false);
                searchView.setQuery(novelQuery, false);
                // clearFocus after setting the restored query keeps the field from taking focus
                // and raising the keyboard.
                searchView.clearFocus();
            }
        }
        else if(currentFragment instanceof NovelPartPagesFragment){
            menuItem.setVisible(true);
            searchtext.setTextColor(mContext.getResources().getColor(R.color.part_search_text_color));
            searchtext.setHintTextColor(mContext.getResources().getColor(R.color.part_search_hint_color));
            searchView.setQueryHint(mContext.getString(R.string.part_search_hint));
            closeButton.setImageResource(R.drawable.ic_part_search_close);
        }

        // Set Listener
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitted text is trimmed first, and blank input is ignored. Returning true
                // tells SearchView the submit was handled.
                query = query.trim();
                if(query.length()>0) {
                    mSearchCallback.OnSearch(query, true);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only the pages screen filters live as the user types, with state false. The
                // parts screen waits for submit. Returning false leaves SearchView's default
                // handling in place.
                if(currentFragment instanceof NovelPartPagesFragment)
                    mSearchCallback.OnSearch(newText, false);
                return false;
            }
        });

    }


    /**
     * Builds the part list in numeric folder order. Each part keeps its folder name as its path,
     * gets a display name from its position (1, 2, 3…) through convertNumberToLetters, and gets a
     * page count from getPagesCount. If listing PARTS_PATH fails, the list is returned empty. A
     * gap in folder numbers shifts names but not paths; folders 1, 2 and 5 get names for 1, 2 and
     * 3.
     */
    public static List<Part> initNovelParts() {
        List<Part> parts = new ArrayList<>();
        try {
            String[] files = mContext.getAssets().list(PARTS_PATH);
            int[] paths = Utils.getSortedAssets(files);
            int order = 1;
            for(int path : paths) {
                String strPath = String.valueOf(path);
                String partName = Utils.convertNumberToLetters(order);
                int pagesNum = Utils.getPagesCount(strPath);
                parts.add(new Part(strPath, partName, pagesNum));
                order++;
            }
        } catch(IOException e) {
            Log.d(TAG, e.getMessage());
        }
        return parts;
    }


    /**
     * Counts entries directly under PARTS_PATH, returning 0 if the listing fails. Every entry
     * counts, numeric or not.
     */
    public static int getTotalNovelParts() {
        int parts = 0;
        try {
            String[] partsName = mContext.getAssets().list(PARTS_PATH);
            parts = partsName.length;
        } catch(IOException e) {
            Log.d(TAG, e.getMessage());
        }
        return parts;
    }


    /**
     * Sums the page entries of every part folder. An IOException partway through returns the sum
     * counted so far.
     */
    public static int getTotalNovelPages() {
        int pages = 0;
        try {
            String[] partsPath = mContext.getAssets().list(PARTS_PATH);
            for(int i = 0; i < partsPath.length; i++){
                String[] pagesPath = mContext.getAssets().list(PARTS_PATH + '/' + partsPath[i]);
                pages += pagesPath.length;
            }
        } catch(IOException e) {
            Log.d(TAG, e.getMessage());
        }
        return pages;
    }


    /**
     * Counts the pages of every part numbered below partPath, which is the offset of that part's
     * first page in the whole novel. For example, parts 1, 2 and 3 with 10, 12 and 8 pages give 22
     * for "3". partPath must parse as an int.
     */
    public static int getTotalNovelPages(String partPath) {
        int pages = 0;
        try {
            String[] paths = mContext.getAssets().list(PARTS_PATH);
            int[] order = getSortedAssets(paths);
            // Because order is sorted ascending, the loop can stop at the first part not below
            // partPath.
            for(int i = 0; i < order.length && order[i] < Integer.parseInt(partPath); i++){
                String[] pagesPath = mContext.getAssets().list(PARTS_PATH + '/' + order[i]);
                pages += pagesPath.length;
            }
        } catch(IOException e) {
            Log.d(TAG, e.getMessage());
        }
        return pages;
    }


    /**
     * True only when the stored current mark is on checkedPartName and on checkedPageNumber.
     * Passing NULL_PAGE_NUMBER matches any page of that part.
     */
    public static boolean isMarked(String checkedPartName, int checkedPageNumber) {
        String curr_part_key = mContext.getResources().getString(R.string.curr_part_key);
        String curr_page_key = mContext.getResources().getString(R.string.curr_page_key);

        String currPartName = Controller.prefManager.getPartName(curr_part_key);
        int currPageNumber = Controller.prefManager.getPageNumber(curr_page_key);

        return currPartName.equals(checkedPartName) &&
                (currPageNumber == checkedPageNumber || checkedPageNumber == Utils.NULL_PAGE_NUMBER);
    }


    /**
     * Toggles a mark slot. If the slot already holds exactly this part and page, both keys are
     * removed and the view shows an empty mark; otherwise the pair is stored and the view shows a
     * filled mark. mark may be null when only the stored values should change, as
     * getReadingProgress does.
     */
    public static void setMark(String partName, int pageNumber, int markType, List<Object> mark) {

        String part_key;
        String page_key;
        if(markType == PREV_MARK_VALUES) {
            part_key = mContext.getResources().getString(R.string.prev_part_key);
            page_key = mContext.getResources().getString(R.string.prev_page_key);
        }
        else if(markType == CURR_MARK_VALUES) {
            part_key = mContext.getResources().getString(R.string.curr_part_key);
            page_key = mContext.getResources().getString(R.string.curr_page_key);
        }
        else {
            part_key = mContext.getResources().getString(R.string.old_part_key);
            page_key = mContext.getResources().getString(R.string.old_page_key);
        }

        String strPt = Controller.prefManager.getPartName(part_key);
        int pageN = Controller.prefManager.getPageNumber(page_key);
        if(strPt.equals(partName) && pageN == pageNumber){
            Controller.prefManager.removePart(part_key);
            Controller.prefManager.removePage(page_key);
            if(mark != null)
                setMarkViewImage(mark, R.drawable.empty_mark);
        }
        else {
            Controller.prefManager.setPartName(part_key, partName);
            Controller.prefManager.setPageNumber(page_key, pageNumber);
            if(mark != null)
                setMarkViewImage(mark, R.drawable.fill_mark);
        }
    }


    /**
     * Despite the name, this only syncs the view to the stored current mark: filled when isMarked
     * is true, empty otherwise. Nothing is written to preferences.
     */
    public static void toggleMark(String partName, int pageNumber, List<Object> mark) {
        boolean res = isMarked(partName, pageNumber);
        if(res) {
            setMarkViewImage(mark, R.drawable.fill_mark);
        }
        else {
            setMarkViewImage(mark, R.drawable.empty_mark);
        }
    }

    /**
     * Returns the stored part name of the chosen slot as an int. It throws NumberFormatException
     * if the stored value is not numeric.
     */
    public static int getMarkedPart(int markType) {
        String partKey;

        if(markType == PREV_MARK_VALUES)
            partKey = mContext.getResources().getString(R.string.prev_part_key);
        else if(markType == CURR_MARK_VALUES)
            partKey = mContext.getResources().getString(R.string.curr_part_key);
        else
            partKey = mContext.getResources().getString(R.string.old_part_key);

        String partName = Controller.prefManager.getPartName(partKey);

        return Integer.parseInt(partName);
    }


    /**
     * Returns the slot's stored page only when its stored part equals partName. For any other part
     * it returns NULL_PAGE_NUMBER.
     */
    public static int getMarkedPage(String partName, int markType) {
        String part_key;
        String page_key;
        if(markType == PREV_MARK_VALUES) {
            part_key = mContext.getResources().getString(R.string.prev_part_key);
            page_key = mContext.getResources().getString(R.string.prev_page_key);
        }
        else if(markType == CURR_MARK_VALUES) {
            part_key = mContext.getResources().getString(R.string.curr_part_key);
            page_key = mContext.getResources().getString(R.string.curr_page_key);
        }
        else {
            part_key = mContext.getResources().getString(R.string.old_part_key);
            page_key = mContext.getResources().getString(R.string.old_page_key);
        }

        String name = Controller.prefManager.getPartName(part_key);
        int num = Controller.prefManager.getPageNumber(page_key);
        return name.equals(partName) ? num : NULL_PAGE_NUMBER;
    }


    /**
     * The progress percentage last saved by setCurrentProgress, which getReadingProgress returns
     * when the marks have not moved.
     */
    public static int getCurrentProgress() {
        String progress_key = mContext.getResources().getString(R.string.progress_key);
        return Controller.prefManager.getProgress(progress_key);
    }

    public static void setCurrentProgress(int progress) {
        String progress_key = mContext.getResources().getString(R.string.progress_key);
        Controller.prefManager.setProgress(progress_key, progress);
    }

    /**
     * Only the first element of mark is used. A MenuItem gets the drawable as its icon, while an
     * ImageView is shown for the filled mark and hidden for the empty one. Any other resource
     * leaves the ImageView as it is.
     */
    private static void setMarkViewImage(List<Object> mark, int res) {
        if(mark.get(0) instanceof MenuItem) {
            ((MenuItem) mark.get(0)).setIcon(res);
        }
        else if (mark.get(0) instanceof ImageView) {
            if(res == R.drawable.empty_mark)
                ((ImageView) mark.get(0)).setVisibility(View.INVISIBLE);
            else if(res == R.drawable.fill_mark)
                ((ImageView) mark.get(0)).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Splits fileName on splitter and returns piece index, for example ("12.txt", ".", 0) gives
     * "12". The backslash makes a single-character splitter such as "." literal in the regex. An
     * index past the pieces throws ArrayIndexOutOfBoundsException.
     */
    public static String extractFileNameWithoutExt(String fileName, String splitter,
                                                    int index) {
        String[] tmp = fileName.split("\\" + splitter);
        return tmp[index];
    }


    /**
     * Turns asset names into their numeric stems and sorts them numerically, so "10.txt" comes
     * after "9.txt" instead of after "1.txt" as string order would put it. Any name whose part
     * before the first dot is not an integer throws NumberFormatException.
     */
    public static int[] getSortedAssets(String[] strAssets) {
        int[] sortedAssets = new int[strAssets.length];

        for (int index = 0; index < strAssets.length; index++) {
            sortedAssets[index] = Integer.parseInt(
                    extractFileNameWithoutExt(strAssets[index], ".", 0));
        }
        Arrays.sort(sortedAssets);
        return sortedAssets;
    }


    /**
     * Searches decoded page text for every occurrence of query, either in one part or in all parts
     * when partName is NULL_PART_NAME. Each hit becomes a SearchResult holding a snippet, the
     * part's display name, its folder name, a 1-based page number and the query. An empty or null
     * query returns null, and no hits return an empty list.
     */
    public static List<SearchResult> doSearch(String query, String partName) {

        String partNum;
        if(TextUtils.isEmpty(query)) return null;

        ApiCrypter crypter = new ApiCrypter();
        List<SearchResult> results = new ArrayList<>();
        int[] allParts = null;
        int partsSize = 0;

        try {
            // A single-part search uses partName directly as the folder, so partName must be a
            // numeric folder name. A full search lists and sorts every part folder once.
            if(!Utils.NULL_PART_NAME.equals(partName)){
                partsSize = 1;
                partNum = partName;
            }
            else {
                allParts = Utils.getSortedAssets(
                        mContext.getAssets().list(Utils.PARTS_PATH));
                partsSize = allParts.length;
                partNum = "";
            }
            for (int i = 0; i < partsSize; i++) {
                // A part whose pages can't be listed is skipped
                try {
                    // Pages are sorted numerically, so j+1 is a page's position within its part,
                    // not necessarily the number in its file name.
                    int[] pages = Utils.getSortedAssets(mContext.getAssets().list(
                            Utils.PARTS_PATH + '/'+ (partsSize == 1 ? partNum : allParts[i])));

                    for (int j = 0; j < pages.length; j++) {
                        String pageName = String.valueOf(pages[j]) + Utils.FILE_EXTENSION;

                        String json = Utils.readFromFile(
                                Utils.PARTS_PATH + '/' + (partsSize == 1 ? partNum : allParts[i]), pageName);

                        try {
                            // Each page is run through ApiCrypter.decrypt, the bytes are read as
                            // UTF-8, and the result is URL-decoded. Any failure in these steps
                            // skips just that page.
                            byte[] data = crypter.decrypt(json);
                            final String pageText = URLDecoder.decode(new String(data, "UTF-8"), "UTF-8");
                            int pageNum = j + 1;

                            if (pageText.contains(query)) {
                                // The display name comes from the part number in a single-part
                                // search, but from the part's sorted position (i+1) in a full
                                // search, the same numbering initNovelParts uses.
                                String partNameInArabic = Utils.convertNumberToLetters(
                                        (partsSize == 1 ? Integer.parseInt(partNum) : (i + 1)));
                                int queryPos = pageText.indexOf(query);

                                // Every occurrence on the page adds a result. The snippet runs
                                // from the match for up to DEFAULT_RESULT_TEXT_LENGTH characters,
                                // or to the end of the page if that comes first. For example, a
                                // match 30 characters before the end gives a 30-character snippet.
                                do{
                                    if(queryPos != -1) {
                                        String queryText = pageText.substring(queryPos);
                                        int indexEnd = queryText.length();
                                        if (DEFAULT_RESULT_TEXT_LENGTH < indexEnd)
                                            indexEnd = DEFAULT_RESULT_TEXT_LENGTH;
                                        queryText = pageText.substring(queryPos, queryPos + indexEnd);

                                        results.add(new SearchResult(queryText, partNameInArabic,
                                                (partsSize == 1 ? partNum : String.valueOf(allParts[i])),
                                                pageNum, query));
                                    }

                                    // The next search starts one character after the previous
                                    // match, so overlapping matches count: "aa" in "aaaa" yields
                                    // hits at 0, 1 and 2.
                                    queryPos = pageText.indexOf(query, queryPos + 1);

                                }
                                while(queryPos > -1);
                            }

                        }catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                }catch(IOException e){
                    Log.d(TAG, e.getMessage());
                }
            }
        }catch(IOException e){
            // Failing to list the part folders ends the search and returns whatever was collected
            // before.
            Log.d(TAG, e.getMessage());
        }

        return results;
    }



    /**
     * Slides the search layout in or out, but only when its visibility actually changes. Repeat
     * calls with the same state do nothing, so the animation does not replay.
     */
    public static void showSearchLayout(boolean state, LinearLayout searchLayout) {

        if(state && searchLayout.getVisibility() == View.GONE) {
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
            searchLayout.startAnimation(anim);
            searchLayout.setVisibility(View.VISIBLE);
        }
        else if(!state && searchLayout.getVisibility() == View.VISIBLE){
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
            searchLayout.startAnimation(anim);
            searchLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Runs one fragment transaction on mContext's support fragment manager, so mContext must be a
     * FragmentActivity or the cast throws.
     */
    public static void callFragment(int id, Fragment fragment, int action, int inAnim, int outAnim,
                                    int popIn, int popOut, boolean addStack, boolean stateLoss, Bundle mapData) {
        // Arguments are attached only for a non-empty bundle, so a fragment reused with an empty
        // bundle keeps any arguments it already has.
        if(mapData != null && !mapData.isEmpty()){
            fragment.setArguments(mapData);
        }
        FragmentManager fm = ((FragmentActivity)mContext).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Custom animations are applied only when all four resources are non-zero. Passing 0 for
        // any one of them turns all four off.
        if(inAnim != 0 && outAnim != 0 && popIn != 0 && popOut != 0){
            ft.setCustomAnimations(inAnim, outAnim, popIn, popOut);
        }
        // An action code other than ADD_TRANSITION or REPLACE_TRANSITION adds no operation, but
        // the empty transaction is still committed.
        if(action == ADD_TRANSITION) {
            ft.add(id, fragment);
        }
        else if(action == REPLACE_TRANSITION) {
            ft.replace(id, fragment);
        }
        if(addStack){
            ft.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the transaction run after the activity has saved its state
        // instead of throwing, at the cost of the change not being saved if the activity is
        // recreated.
        if(stateLoss){
            ft.commitAllowingStateLoss();
        }
        else {
            ft.commit();
        }
    }


    /**
     * Counts the entries in one part folder. It returns 0 when listing fails, so an empty folder
     * and an unreadable one look the same.
     */
    public static int getPagesCount(String partName) {
        int pagesCount = 0;
        try {
            pagesCount = mContext.getAssets()
                    .list(PARTS_PATH + '/' + partName).length;
        }catch(IOException e) {
            Log.d(TAG, e.getMessage());
        }
        return pagesCount;
    }


    /**
     * Removes, in place, every span of one type out of three (background colour, foreground colour
     * or style) over the whole text, and returns the same object. Any other class leaves the text
     * unchanged.
     */
    public static SpannableString removeSpans(SpannableString originalSpan,
                                        Class typeToRemove) {

        if(typeToRemove == BackgroundColorSpan.class) {
            BackgroundColorSpan[] spans = originalSpan.getSpans(0, originalSpan.length(),
                    BackgroundColorSpan.class);
            for (BackgroundColorSpan span : spans) {
                originalSpan.removeSpan(span);
            }
        }
        else if(typeToRemove == ForegroundColorSpan.class) {
            ForegroundColorSpan[] spans = originalSpan.getSpans(0, originalSpan.length(),
                    ForegroundColorSpan.class);
            for (ForegroundColorSpan span : spans) {
                originalSpan.removeSpan(span);
            }
        }
        else if(typeToRemove == StyleSpan.class) {
            StyleSpan[] spans = originalSpan.getSpans(0, originalSpan.length(),
                    StyleSpan.class);
            for (StyleSpan span : spans) {
                originalSpan.removeSpan(span);
            }
        }

        return originalSpan;
    }


    public static void makeToast(String msg) {

        // Cancelling the previous toast first keeps long-duration messages from queueing up; only
        // the newest one stays on screen.
        if(toast != null) toast.cancel();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with a null parent, so the layout's root layout attributes are not applied; the
        // toast shows the view as it is.
        View layout = inflater.inflate(R.layout.toast_custom, null);
        TextView tv_message = layout.findViewById(R.id.toast_message);
        tv_message.setText(msg);

        toast = new Toast(mContext);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);

        toast.show();
    }



    /**
     * Copies only the selected range of the TextView to the clipboard as plain text. The return
     * value only says that the clipboard holds some clip afterwards.
     */
    public static boolean copyText(TextView textView) {
        ClipboardManager clipboard = (ClipboardManager)
                mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        // With no range selected, start equals end and an empty string is copied.
        CharSequence textToCopy = textView.getText()
                .subSequence(textView.getSelectionStart(), textView.getSelectionEnd());

        ClipData clip = ClipData.newPlainText("granada", textToCopy);

        clipboard.setPrimaryClip(clip);

        return clipboard.hasPrimaryClip();
    }


    /**
     * Shares the selected text through the system chooser. If no app accepts plain-text sends, the
     * call does nothing and gives no message.
     */
    public static void shareText(TextView textView) {
        CharSequence textToShare = textView.getText()
                .subSequence(textView.getSelectionStart(), textView.getSelectionEnd());

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.valueOf(textToShare));

        if (sendIntent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(Intent.createChooser(sendIntent,
                    mContext.getString(R.string.sharing_dialog_header)));
        }
    }


    /**
     * False when there is no active network, or when the active one is not connected.
     */
    public static boolean isInternetConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Reads one stored setting into a map under its matching MAP_KEY_ constant. The map is empty
     * for an unknown type.
     */
    public static HashMap getSetting (int settingType) {
        HashMap<String, Object> mapSetting = new HashMap<String, Object>();

        if(settingType == SETTING_TYPE_MARK) {
            boolean autoMark = Controller.prefManager.getAutoMark();
            mapSetting.put(MAP_KEY_MARK_SETTING, autoMark);
        }
        else if(settingType == SETTING_TYPE_FONT_SIZE) {
            int fontSize = Controller.prefManager.getFontSize();
            mapSetting.put(MAP_KEY_FONT_SIZE_SETTING, fontSize);
        }
        else if(settingType == SETTING_TYPE_FONT_COLOR) {
            int fontColor = Controller.prefManager.getFontColor();
            mapSetting.put(MAP_KEY_FONT_COLOR_SETTING, fontColor);
        }
        else if(settingType == SETTING_TYPE_FONT_FAMILY) {
            String fontFamily = Controller.prefManager.getFontFamily();
            mapSetting.put(MAP_KEY_FONT_FAMILY_SETTING, fontFamily);
        }

        return mapSetting;
    }


    /**
     * Writes one setting to preferences and mirrors it into Controller's static field, so readers
     * of that field see the new value without reading preferences again. The map must hold the
     * matching key with the right boxed type; a missing key fails when it is unboxed.
     */
    public static void setSetting (int settingType, HashMap mapSetting) {
        if(settingType == SETTING_TYPE_MARK) {
            boolean autoMark = (boolean) mapSetting.get(MAP_KEY_MARK_SETTING);
            Controller.prefManager.setAutoMark(autoMark);
            Controller.isAutoMarkPage = autoMark;
        }
        else if(settingType == SETTING_TYPE_FONT_SIZE) {
            int fontSize = (int) mapSetting.get(MAP_KEY_FONT_SIZE_SETTING);
            Controller.prefManager.setFontSize(fontSize);
            Controller.pageFontSize = fontSize;
        }
        else if(settingType == SETTING_TYPE_FONT_COLOR) {
            int fontColor = (int) mapSetting.get(MAP_KEY_FONT_COLOR_SETTING);
            Controller.prefManager.setFontColor(fontColor);
            Controller.pageFontColor = fontColor;
        }
        else if(settingType == SETTING_TYPE_FONT_FAMILY) {
            String fontFamily = (String) mapSetting.get(MAP_KEY_FONT_FAMILY_SETTING);
            Controller.prefManager.setFontFamily(fontFamily);
            Controller.pageFontFamily = fontFamily;
        }
    }

    /**
     * Looks up the platform's status bar height dimension by name. If it is not found, the result
     * is 0.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = mContext.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * mContext must be an AppCompatActivity. The height comes from the theme's actionBarSize and
     * is 0 when the activity has no support action bar.
     */
    public static int getActionBarHeight() {
        int result = 0;
        if (((AppCompatActivity)mContext).getSupportActionBar() != null) {
            TypedValue tv = new TypedValue();
            mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            result = mContext.getResources().getDimensionPixelSize(tv.resourceId);
        }
        return result;
    }



    public static void openSetting(Activity activity) {
        Intent i = new Intent(activity, SettingActivity.class);
        activity.startActivity(i);
    }



    public static void openNotifications(Activity activity) {
        Intent i = new Intent(activity, NotificationActivity.class);
        activity.startActivity(i);
    }


    /**
     * Opens this app's store page through a market URI, or shows rate_failed when nothing can
     * handle that URI.
     */
    public static void rateApp(Activity activity) {
        final String appPackageName = activity.getPackageName();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(APP_URL+appPackageName));
        if (i.resolveActivity(activity.getPackageManager()) == null) {
            String errorMsg = activity.getResources().getString(R.string.rate_failed);
            makeToast(errorMsg);
        }
        else {
            try {
                activity.startActivity(i);
            }
            catch(Error e){
                i.setData(Uri.parse(GOOGLEPLAY_APPID_URL+appPackageName));
                activity.startActivity(i);
            }
        }
    }



    /**
     * The same flow as rateApp, but for any package name given, with download_failed as the error
     * message.
     */
    public static void downloadApp(Activity activity, String appPackageName) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(APP_URL+appPackageName));
        if (i.resolveActivity(activity.getPackageManager()) == null) {
            String errorMsg = activity.getResources().getString(R.string.download_failed);
            makeToast(errorMsg);
        }
        else {
            try {
                activity.startActivity(i);
            }
            catch(Error e){
                i.setData(Uri.parse(GOOGLEPLAY_APPID_URL+appPackageName));
                activity.startActivity(i);
            }
        }
    }


    public static void shareApp(Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The shared text is the web store address of this app, built from the fixed prefix plus
        // the package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, GOOGLEPLAY_APPID_URL+activity.getPackageName());
        if (shareIntent.resolveActivity(activity.getPackageManager()) == null) {
            String errorMsg = activity.getResources().getString(R.string.share_failed);
            makeToast(errorMsg);
        }
        else {
            activity.startActivity(shareIntent);
        }
    }



    /**
     * aboutApp and contactUs open the same activity. Only the KEY_FRAGMENT_TYPE extra tells it
     * which screen to show.
     */
    public static void aboutApp(Activity activity) {
        Intent mIntent = new Intent(activity, AboutActivity.class);
        mIntent.putExtra(KEY_FRAGMENT_TYPE, FRAGMENT_ABOUT_APP_TYPE);
        activity.startActivity(mIntent);
    }

    public static void contactUs(Activity activity) {
        Intent mIntent = new Intent(activity, AboutActivity.class);
        mIntent.putExtra(KEY_FRAGMENT_TYPE, FRAGMENT_CONTACT_US_TYPE);
        activity.startActivity(mIntent);
    }



    /**
     * Opens the privacy policy in whatever app handles web links, or shows an error toast if none
     * is found.
     */
    public static void openPrivacy(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(POLICY_URL));
        if (i.resolveActivity(activity.getPackageManager()) == null) {
            String errorMsg = activity.getResources().getString(R.string.open_privacy_failed);
            makeToast(errorMsg);
        }
        else {
            activity.startActivity(i);
        }
    }


    /**
     * Opens the developer's app list, first through the market URI pinned to one store package.
     */
    public static void openStoreApps(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(STORE_URL1));

        // Whether anything can handle the URI is checked before the package is pinned, so an
        // installed handler other than that store still passes this check.
        if (i.resolveActivity(activity.getPackageManager()) == null) {
            String errorMsg = activity.getResources().getString(R.string.open_store_apps);
            makeToast(errorMsg);
        }
        else {
            try {
                i.setPackage("com.android.vending");
                activity.startActivity(i);
            }
            catch(ActivityNotFoundException e){
                i.setPackage(null);
                i.setData(Uri.parse(STORE_URL2));
                activity.startActivity(i);
            }
        }

    }


    /**
     * Logs an analytics event called name, with id stored under the parameter key taken from a
     * string resource.
     */
    public static void sendLog(String name, int id) {
        Bundle bundle = new Bundle();
        bundle.putInt(mContext.getResources().getString(R.string.view_id), id);
        if(mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        }
        mFirebaseAnalytics.logEvent(name, bundle);
    }


    /**
     * Turns the current mark into a percentage of all pages and caches it. When the current mark
     * equals the last one processed, stored in the PREV slot, it returns the cached value without
     * listing assets.
     */
    public static int getReadingProgress() {

        String prevPart = String.valueOf(Utils.getMarkedPart(Utils.PREV_MARK_VALUES));
        int prevPage = getMarkedPage(prevPart, Utils.PREV_MARK_VALUES);
        String currPart = String.valueOf(Utils.getMarkedPart(Utils.CURR_MARK_VALUES));
        int currPage = getMarkedPage(currPart, Utils.CURR_MARK_VALUES);

        if(prevPart.equals(currPart) && prevPage == currPage){
            return getCurrentProgress();
        }

        // The float total keeps the division fractional before the cast truncates it. For example,
        // 27 pages reached of 30 gives (int)(0.9 × 100) = 90.
        float totalPages = (float) getTotalNovelPages();
        int currPages = getTotalNovelPages(currPart) + currPage;
        int readingProgress = (int) (currPages/totalPages * 100);

        // The marks are known to differ here, so setMark stores instead of toggling off. This
        // makes the current mark the new baseline for the next call.
        setMark(currPart, currPage, PREV_MARK_VALUES, null);
        setCurrentProgress(readingProgress);

        return readingProgress;
    }


    /**
     * Starts the ads that fit the activity recorded as current by the ads manager. The novel
     * screen gets a banner and an interstitial, the main screen only an interstitial, and the
     * settings, about and notification screens only a banner. Any other activity gets nothing. The
     * work is posted to the UI thread, so this method can be called from a background thread.
     */
    public static void activateAds() {
        if (Controller.adsManager.mCurrentActivity instanceof NovelActivity) {
            final NovelActivity mNovelActivity = ((NovelActivity) Controller.adsManager.mCurrentActivity);
            final LinearLayout bannerContainer = mNovelActivity.getBannerContainer();
            final String className = mNovelActivity.getClassName();
            Controller.adsManager.mCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Controller.adsManager.showBanner(bannerContainer, className);
                    Controller.adsManager.loadInterstitial();
                }
            });
        }
        else if (Controller.adsManager.mCurrentActivity instanceof MainActivity) {
            Controller.adsManager.mCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Controller.adsManager.loadInterstitial();
                }
            });
        }
        else if (Controller.adsManager.mCurrentActivity instanceof SettingActivity) {
            final SettingActivity mSettingActivity = ((SettingActivity) Controller.adsManager.mCurrentActivity);
            final LinearLayout bannerContainer = mSettingActivity.getBannerContainer();
            final String className = mSettingActivity.getClassName();
            Controller.adsManager.mCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Controller.adsManager.showBanner(bannerContainer, className);
                }
            });
        }
        else if (Controller.adsManager.mCurrentActivity instanceof AboutActivity) {
            final AboutActivity mAboutActivity = ((AboutActivity) Controller.adsManager.mCurrentActivity);
            final LinearLayout bannerContainer = mAboutActivity.getBannerContainer();
            final String className = mAboutActivity.getClassName();
            Controller.adsManager.mCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Controller.adsManager.showBanner(bannerContainer, className);
                }
            });
        }
        else if (Controller.adsManager.mCurrentActivity instanceof NotificationActivity) {
            final NotificationActivity mNotificationActivity = ((NotificationActivity) Controller.adsManager.mCurrentActivity);
            final LinearLayout bannerContainer = mNotificationActivity.getBannerContainer();
            final String className = mNotificationActivity.getClassName();
            Controller.adsManager.mCurrentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Controller.adsManager.showBanner(bannerContainer, className);
                }
            });
        }
    }

    /**
     * Subscribes to the configured messaging topic unless preferences already record a
     * subscription.
     */
    public static void subscribeToTopic(Context context) {
        if(!Controller.prefManager.getTopicSubscription()) {
            String topic = context.getString(R.string.topic_name);
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            // The flag is set only after a successful subscribe, so a failed
                            // attempt is tried again on the next call.
                            if (task.isSuccessful()) {
                                Controller.prefManager.setTopicSubscription(true);
                            }
                        }
                    });
        }
    }



    /**
     * Notification channels exist only from API 26, so older versions skip this step. The channel
     * id and name come from string resources.
     */
    public static void createNotificationChannel() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = mContext.getString(R.string.channel_name);
            String channelId = mContext.getString(R.string.channel_id);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Turns a time string in the form "HH:mm yyyy/MM/dd" into relative text. The largest non-zero
     * unit wins: days, then hours, then minutes, else "now". For example, 90 minutes ago gives
     * days 0 and hours 1, so the one-hour wording is used. An unparsable string returns null.
     */
    public static String getNotificationPeriod(String time) {

        String period;

        try {
            String pattern = "HH:mm yyyy/MM/dd";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
            Date notificationDate = simpleDateFormat.parse(time);
            Date currentDate = new Date();
            long diff = currentDate.getTime() - notificationDate.getTime();
            // Integer division truncates. The day length 1000 × 60 × 60 × 24 = 86,400,000 ms still
            // fits in an int, and each quotient is cast down after the long division.
            int days = (int) (diff / ((1000 * 60 * 60 * 24)));
            int hours = (int) (diff / ((1000 * 60 * 60)));
            int minutes = (int) (diff / ((1000 * 60)));
            long seconds = (diff / ((1000)));

            // One day and two days have their own wordings, and 3 to 7 days share a counted
            // wording. From 8 days on, the original time string is returned unchanged.
            if(days > 0) {
                if(days == 1)
                    period = "منذ يوم";
                else if(days == 2)
                    period = "منذ يومين";
                else if(days < 8)
                    period = "منذ " + days + " ايام";
                else
                    period = time;
            }
            else if(hours > 0) {
                // Hours and minutes follow the same pattern: special wordings for 1 and 2, one
                // counted wording for 3 to 10, and another for 11 and above.
                if(hours == 1)
                    period = "منذ ساعة";
                else if(hours == 2)
                    period = "منذ ساعتين";
                else if(hours < 11)
                    period = "منذ " + hours + " ساعات";
                else
                    period = "منذ " + hours + " ساعة";
            }
            else if(minutes > 0) {
                if(minutes == 1)
                    period = "منذ دقيقة";
                else if(minutes == 2)
                    period = "منذ دقيقتين";
                else if(minutes < 11)
                    period = "منذ " + minutes + " دقائق";
                else
                    period = "منذ " + minutes + " دقيقة";
            }
            else
                period = "الآن";
        } catch (ParseException e) {
            e.printStackTrace();
            period = null;
        }
        return period;
    }


    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a thread that
     * has one, usually the main thread. The listener then runs there after duration milliseconds.
     */
    public static void delay(int duration, final OnDelayListener listener) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.afterDelay();
            }
        }, duration);
    }


    /**
     * Builds an app-specific link when the app with the fixed package name is installed; otherwise
     * it opens the plain page URL from resources.
     */
    public static void visitFacebookPage(Context context) {
        String facebookUrl = context.getString(R.string.facebook_page_url);
        String facebookPageID = context.getString(R.string.facebook_page_id);

        //Open Facebook
        PackageManager packageManager = context.getPackageManager();
        try {
            // The app's version code picks the link form. At or above the threshold, the full page
            // URL is wrapped; below it, the page id is used.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                facebookUrl = "fb://facewebmodal/f?href=" + facebookUrl;
            } else { //older versions of fb app
                facebookUrl = "fb://page/" + facebookPageID;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // If the package lookup failed, facebookUrl is still the plain web URL. If no app resolves
        // the final URI, an error toast is shown instead.
        Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
        facebookIntent.setData(Uri.parse(facebookUrl));
        if (facebookIntent.resolveActivity(context.getPackageManager()) == null) {
            String errorMsg = context.getResources().getString(R.string.open_facebook_page_failed);
            makeToast(errorMsg);
        }
        else {
            context.startActivity(facebookIntent);
        }
    }

}
