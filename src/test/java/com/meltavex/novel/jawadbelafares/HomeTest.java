/*
 * Robolectric tests of the home screen, its navigation drawer, the about and contact screens, and
 * banner placement. Each test builds a fresh activity, then runs posted main-thread work by hand
 * through idle or waitFor, because Robolectric's looper is paused. Screens the app opens are not
 * launched; their intents are read back in order from the application shadow through nextStarted.
 * Handlers registered through handler decide which implicit intents can resolve, which steers the
 * app between its normal and fallback paths.
 */
package com.meltavex.novel.jawadbelafares;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.meltavex.novel.jawadbelafares.objects.Notification;
import com.meltavex.novel.jawadbelafares.ui.AboutActivity;
import com.meltavex.novel.jawadbelafares.ui.MainActivity;
import com.meltavex.novel.jawadbelafares.ui.NotificationActivity;
import com.meltavex.novel.jawadbelafares.ui.NovelActivity;
import com.meltavex.novel.jawadbelafares.ui.SettingActivity;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric gives each test a fresh application and preference store, so a bookmark set in one
 * test does not carry into the next.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The current test's application, used for strings and for the shadow that records started
     * activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // Job 2: home

    @Test
    public void briefsHoldTheDecryptedTextAndOpenAndCloseOnATap() {
        MainActivity main = startMain();
        TextView author = main.findViewById(R.id.author_brief);
        // Checks for words from the decrypted author and novel briefs, so a wrong key or a bad
        // asset fails here.
        assertTrue(author.getText().toString().contains("سالم الورداني"));
        assertTrue(text(main, R.id.novel_brief).contains("جواد"));

        View ripple = main.findViewById(R.id.author_ripple);
        // A tap toggles the brief: the first tap shows it, and the second sets it to GONE so it
        // takes no space.
        ripple.performClick();
        assertEquals(View.VISIBLE, author.getVisibility());
        ripple.performClick();
        assertEquals(View.GONE, author.getVisibility());
    }

    @Test
    public void progressShowsTheZeroTextWithoutABookmark() {
        MainActivity main = startMain();
        String zero = app.getString(R.string.progress_zero_text);
        // The loader delivers its result off the main thread, so the text is polled for up to 3
        // seconds. The current text serves as the failure message.
        assertTrue(text(main, R.id.progress_text), waitFor(() -> zero.equals(text(main, R.id.progress_text))));
    }

    @Test
    public void progressShowsThePercentageOfTheMarkedPage() {
        // Marks page 2 of part 1 as the current bookmark before the activity starts, so the first
        // load sees it.
        Utils.setMark("1", 2, Utils.CURR_MARK_VALUES, null);
        MainActivity main = startMain();
        // 2 of 9 pages is 22.2 percent, which shows as the integer 22 after the prefix.
        String expected = app.getString(R.string.progress_percentage) + "22"; // page 2 of 9
        assertTrue(text(main, R.id.progress_text), waitFor(() -> expected.equals(text(main, R.id.progress_text))));
    }

    @Test
    public void aNewProgressStopsTheRunningOneAndTheBarStepsWithItsText() throws InterruptedException {
        MainActivity main = startMain();
        RoundCornerProgressBar bar = main.findViewById(R.id.progress_bar);
        String prefix = app.getString(R.string.progress_percentage);
        main.onLoadFinished(null, 80); // a resume while the first animation still runs
        // This second result must cancel the running animation toward 80 and start one toward 10.
        main.onLoadFinished(null, 10);
        // Runs one main-thread task at a time, for up to 100 steps of 50 ms, until the text reads
        // 10. At every step, any percentage text must equal the bar's progress truncated to an
        // int, so text and bar move together.
        for (int i = 0; i < 100 && !text(main, R.id.progress_text).equals(prefix + "10"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).runOneTask();
            String text = text(main, R.id.progress_text);
            if (text.startsWith(prefix)) assertEquals(text, prefix + (int) bar.getProgress());
        }
        // The extra wait and idle let any leftover frames run; these must not move the text or the
        // bar away from 10.
        Thread.sleep(500);
        idle();
        assertEquals(prefix + "10", text(main, R.id.progress_text));
        assertEquals(10, (int) bar.getProgress());
    }

    @Test
    public void badgeCountsTheUnreadNotifications() {
        // One stored notification, inserted before the activity reads the database, must show as a
        // badge count of 1.
        Controller.notificationDbHelper.insertNotification(
                new Notification("title", "desc", "2024-01-01", "", Utils.NOTIFIC_TYPE_GENERAL, 1, 7));
        MainActivity main = startMain();
        assertEquals("1", text(main, R.id.notific_count));
    }

    @Test
    public void readingCardOpensTheNovel() {
        MainActivity main = startMain();
        // nextStarted reads the intent that the click recorded; the activity itself is not
        // launched.
        main.findViewById(R.id.reading_ripple).performClick();
        assertEquals(NovelActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void backAsksToCloseAndExitFinishes() {
        MainActivity main = startMain();
        // Back does not finish at once. It shows a confirmation dialog whose neutral button
        // carries the exit label.
        main.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View exit = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(app.getString(R.string.close_app_exit), ((TextView) exit).getText().toString());
        // Pressing exit must finish the main activity.
        exit.performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    // Job 3: drawer

    @Test
    public void drawerScreensOpenThroughTheInterstitial() {
        MainActivity main = startMain();
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();

        // Each selection must record its intent immediately, so nothing may hold back the
        // navigation here. Intents come back in the order the items were chosen.
        main.onNavigationItemSelected(menu.findItem(R.id.notifications));
        assertEquals(NotificationActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.onNavigationItemSelected(menu.findItem(R.id.settings));
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.onNavigationItemSelected(menu.findItem(R.id.contact_us));
        Intent contact = nextStarted();
        assertEquals(AboutActivity.class.getName(), contact.getComponent().getClassName());
        // Contact opens AboutActivity with fragment type 5 and about opens it with 4, the same
        // values startAbout passes below.
        assertEquals(5, contact.getIntExtra("fragmenttype", -1));
        main.onNavigationItemSelected(menu.findItem(R.id.about_app));
        Intent about = nextStarted();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(4, about.getIntExtra("fragmenttype", -1));
    }

    @Test
    public void drawerOurAppsShareAndPrivacyStartTheirIntents() throws Exception {
        // Fake handlers make market links, https links and plain-text shares resolvable. The
        // market handler belongs to an ordinary package, not the Play Store.
        handler("com.example.store", Intent.ACTION_VIEW, "market", null);
        handler("com.example.browser", Intent.ACTION_VIEW, "https", null);
        handler("com.example.share", Intent.ACTION_SEND, null, "text/plain");
        MainActivity main = startMain();
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();

        // From here on, an intent with no resolving activity makes startActivity throw as on a
        // device, so the app's fallbacks run.
        shadowOf(app).checkActivities(true);
        main.onNavigationItemSelected(menu.findItem(R.id.our_apps)); // no Play Store here: its web page opens
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https", store.getData().getScheme());
        // Once the Play Store package handles market links, the same item must use the market
        // scheme. This shows the app checks for that package rather than for any market handler.
        handler("com.android.vending", Intent.ACTION_VIEW, "market", null);
        main.onNavigationItemSelected(menu.findItem(R.id.our_apps));
        assertEquals("market", nextStarted().getData().getScheme());
        main.onNavigationItemSelected(menu.findItem(R.id.sharing));
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text must end with the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        main.onNavigationItemSelected(menu.findItem(R.id.privacy_policy));
        Intent privacy = nextStarted();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https", privacy.getData().getScheme());
        // No toast means none of the four items hit a failure path.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void drawerRateShowsAToastWhenNothingCanTakeIt() {
        MainActivity main = startMain();
        Menu menu = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        // No handler is registered in this test, so rating starts nothing and must show the
        // rate_failed toast.
        main.onNavigationItemSelected(menu.findItem(R.id.rating));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.rate_failed), toastText());
    }

    // Jobs 12 and 13: about app, contact us

    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = startAbout(4);
        // The expected text keeps two spaces between the label and the version number.
        assertEquals("الإصدار  5.6", text(about, R.id.app_version));
    }

    @Test
    public void callAsksForThePermissionThenCalls() {
        AboutActivity about = startAbout(5);
        // The first tap must only request CALL_PHONE with code 100; no call intent may start
        // before the grant.
        about.findViewById(R.id.contact_phone).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(about).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        Intent asked = shadowOf(app).getNextStartedActivity(); // the permission dialog, not a call
        assertTrue(asked == null || !Intent.ACTION_CALL.equals(asked.getAction()));

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric shows no permission dialog, so the grant and its result are delivered by
        // hand. Only then must the call follow, dialling the phone string.
        about.onRequestPermissionsResult(100, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + app.getString(R.string.phone), call.getDataString());
    }

    @Test
    public void mailShowsAToastWhenNothingCanTakeIt() {
        AboutActivity about = startAbout(5);
        // No mail handler is registered, so the app must start nothing and show send_mail_failed.
        about.findViewById(R.id.contact_mail).performClick();
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.send_mail_failed), toastText());
    }

    @Test
    public void whatsAppAndFacebookStartTheirIntents() throws Exception {
        // WhatsApp is registered as an https handler under its own package, so the app's
        // package-targeted intent resolves. The browser takes the Facebook page.
        handler("com.whatsapp", Intent.ACTION_VIEW, "https", null);
        handler("com.example.browser", Intent.ACTION_VIEW, "https", null);
        AboutActivity about = startAbout(5);

        about.findViewById(R.id.contact_whatsapp).performClick();
        Intent whatsapp = nextStarted();
        // The WhatsApp intent must name the package and carry the number as a phone query
        // parameter.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getDataString().contains("phone=" + app.getString(R.string.whatsapp)));
        about.findViewById(R.id.contact_facebook).performClick();
        Intent facebook = nextStarted();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals(app.getString(R.string.facebook_page_url), facebook.getDataString());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    // Job 18: banners

    @Test
    public void bannerOnTheNovelSettingsAboutAndNotificationsScreens() {
        // Each of the four screens must hold exactly one child in its banner container, and that
        // child must be an AdView. The screen name labels any failure.
        for (Class<? extends Activity> screen : Arrays.asList(NovelActivity.class, SettingActivity.class,
                AboutActivity.class, NotificationActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            idle();
            LinearLayout banner = activity.findViewById(R.id.banner_container);
            assertEquals(screen.getSimpleName(), 1, banner.getChildCount());
            assertTrue(screen.getSimpleName(), banner.getChildAt(0) instanceof AdView);
        }
    }

    // helpers

    private MainActivity startMain() {
        // setup runs create, start and resume; idle then runs what those steps posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private AboutActivity startAbout(int fragmentType) {
        // The fragmenttype extra picks the about or contact content, 4 or 5 in these tests.
        Intent intent = new Intent(app, AboutActivity.class).putExtra("fragmenttype", fragmentType);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        idle();
        return about;
    }

    private Intent nextStarted() {
        // Each call consumes the oldest recorded intent, so successive calls return intents in
        // start order. If none is recorded, the test fails.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return intent;
    }

    /**
     * Registers a fake activity in package pkg whose filter matches the action, with an optional
     * scheme or MIME type.
     */
    private void handler(String pkg, String action, String scheme, String type) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName component = new ComponentName(pkg, pkg + ".Handler");
        IntentFilter filter = new IntentFilter(action);
        // startActivity resolves implicit intents with CATEGORY_DEFAULT, so without this category
        // the filter would never match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) filter.addDataScheme(scheme);
        if (type != null) filter.addDataType(type);
        // Adding the component only if absent lets it gain another filter without being
        // duplicated.
        pm.addActivityIfNotPresent(component);
        pm.addIntentFilterForActivity(component, filter);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toastText() {
        assertTrue("no toast", ShadowToast.getLatestToast() != null);
        // The app's toasts carry a custom view, so the text is read from its toast_message view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message))
                .getText().toString();
    }

    private static void idle() {
        // Runs every main-looper task that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Polls every 20 ms for up to 3 seconds, idling between checks so results posted from
        // background threads get delivered.
        long end = System.currentTimeMillis() + 3000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // An interrupt gives up and reports false.
            try { Thread.sleep(20); } catch (InterruptedException e) { return false; }
            idle();
        }
        // A last check counts a condition that became true on the final pass.
        return condition.getAsBoolean();
    }
}
