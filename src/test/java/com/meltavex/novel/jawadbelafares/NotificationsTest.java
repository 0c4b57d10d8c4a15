/*
 * Robolectric tests for the app's notification flow, from a push reaching MessagingService to the
 * system notification, the stored row and the screens that show it. The helpers fake a push by
 * starting the service with the intent extras it reads, or they write rows straight into
 * Controller.notificationDbHelper. Assertions then read back the database, the shadow
 * NotificationManager and the views in MainActivity, NotificationActivity and ConvertActivity. Row
 * status 1 counts as unread and 0 as read, and getNotificationCount follows only unread rows. Any
 * effect posted to the main looper needs idle() before it can be asserted.
 */
package com.meltavex.novel.jawadbelafares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.novel.jawadbelafares.objects.Notification;
import com.meltavex.novel.jawadbelafares.services.MessagingService;
import com.meltavex.novel.jawadbelafares.ui.ConvertActivity;
import com.meltavex.novel.jawadbelafares.ui.MainActivity;
import com.meltavex.novel.jawadbelafares.ui.NotificationActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Stored timestamps and the period test both use this pattern, so times only go down to the
     * minute and seconds are lost.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("HH:mm yyyy/MM/dd", Locale.getDefault());

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /**
     * The title is fixed, the body and type vary per call, and the channel id comes from
     * resources, so posted notifications can be matched against R.string.channel_id.
     */
    private Intent message(String type, String body) {
        return new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "عنوان").putExtra("body", body).putExtra("notific_type", type)
                .putExtra("channel_id", app.getString(R.string.channel_id));
    }

    private void push(String type, String body) {
        // Builds, creates and delivers exactly one start command with startId 1, all on the
        // calling test thread.
        Robolectric.buildService(MessagingService.class, message(type, body)).create().startCommand(0, 1);
    }

    /**
     * Writes a row without going through the service, always with status 1 (unread) and the
     * current time; the returned row id is the sid that statusOf and updateNotificationStatus
     * take, and id becomes the row's notification id.
     */
    private long insert(String desc, String type, String appId, int id) {
        return Controller.notificationDbHelper.insertNotification(
                new Notification("عنوان", desc, FORMAT.format(new Date()), appId, type, 1, id));
    }

    /**
     * Scans every row for the sid, and throws instead of returning a default so a missing row
     * fails the test.
     */
    private int statusOf(long sid) {
        for (Notification n : Controller.notificationDbHelper.getNotifications()) {
            if (n.getNotificSid() == sid) return n.getNotificStatus();
        }
        throw new AssertionError("no row " + sid);
    }

    /**
     * Advances the paused main looper one second of fake time, running anything posted or delayed
     * within that window.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Registers a placeholder activity that accepts VIEW intents with market: and https: data, so
     * the shadow package manager can resolve the links ConvertActivity starts.
     */
    private void makeViewIntentsResolvable() {
        ComponentName handler = new ComponentName("com.example.viewer", "com.example.viewer.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    @Test
    public void pushMessageIsStoredUnreadPostedOnTheChannelAndCountedOnTheHomeBadge() {
        // setup() runs create, start and resume, so the badge is already bound before any push;
        // with no rows it shows an empty string, not "0".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.notific_count);
        assertEquals("", badge.getText().toString());

        push(Utils.NOTIFIC_TYPE_GENERAL, "نص الإشعار");

        assertEquals(1, Controller.notificationDbHelper.getNotificationCount());
        Notification stored = Controller.notificationDbHelper.getNotifications().get(0);
        assertEquals("نص الإشعار", stored.getNotificDesc());
        assertEquals(Utils.NOTIFIC_TYPE_GENERAL, stored.getNotificType());
        assertEquals(1, stored.getNotificStatus());
        // The posted notification is looked up by the stored row's notification id, so the service
        // must post under the same id it saves.
        android.app.Notification posted = shadowOf(manager).getNotification(stored.getNotificId());
        assertEquals(app.getString(R.string.channel_id), posted.getChannelId());
        // No looper idle separates the push from this check.
        assertEquals("1", badge.getText().toString());

        push(Utils.NOTIFIC_TYPE_STORE, "متجرنا");
        // getNotifications lists newest first, so index 0 is the row just pushed.
        int storeId = Controller.notificationDbHelper.getNotifications().get(0).getNotificId();
        // The store notification's pending intent is captured before the page push, so the check
        // below shows a later push does not overwrite an earlier notification's extras.
        PendingIntent storeTap = shadowOf(manager).getNotification(storeId).contentIntent;
        push(Utils.NOTIFIC_TYPE_PAGE, "صفحتنا");
        assertEquals(Utils.NOTIFIC_TYPE_STORE, shadowOf(storeTap).getSavedIntent().getStringExtra("notific_type"));
        Notification page = Controller.notificationDbHelper.getNotifications().get(0);
        Intent tap = shadowOf(shadowOf(manager).getNotification(page.getNotificId()).contentIntent).getSavedIntent();
        // A tap on a page-type notification routes through ConvertActivity and carries both the
        // type and the row's sid.
        assertEquals(ConvertActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(Utils.NOTIFIC_TYPE_PAGE, tap.getStringExtra("notific_type"));
        assertEquals(page.getNotificSid(), tap.getLongExtra("notific_sid", -1));
    }

    @Test
    public void openListTakesAPushAndClearingEmptiesDbAndList() throws Exception {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // Lets the activity's first load of the (empty) list finish before the empty view is
        // checked.
        idle();
        RecyclerView list = activity.findViewById(R.id.notific_rv);
        View empty = activity.findViewById(R.id.no_notific_container);
        assertEquals(View.VISIBLE, empty.getVisibility());

        push(Utils.NOTIFIC_TYPE_GENERAL, "أول");
        idle();
        // Built with no start intent so onStartCommand can be called by hand, here from another
        // thread.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        Thread fcm = new Thread(() -> service.onStartCommand(message(Utils.NOTIFIC_TYPE_GENERAL, "ثان"), 0, 1));
        fcm.start(); // Firebase hands messages over on a thread of its own
        fcm.join();
        assertEquals(1, list.getAdapter().getItemCount()); // the list changes on the UI thread only
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());

        View row = list.getChildAt(0); // a push while the list lays out its rows
        row.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // The listener removes itself first so the push inside the layout pass happens
                // only once.
                row.removeOnLayoutChangeListener(this);
                // startId 2 keeps this delivery distinct from the earlier one on the same service
                // instance.
                service.onStartCommand(message(Utils.NOTIFIC_TYPE_GENERAL, "ثالث"), 0, 2);
            }
        });
        row.requestLayout();
        idle();
        assertEquals(3, list.getAdapter().getItemCount());
        // Tapping the newest row marks it read, so the unread count drops from 3 to 2 even though
        // the list still holds three rows.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(2, Controller.notificationDbHelper.getNotificationCount());

        // Clearing empties the database at once, but the adapter only sees it after the looper
        // runs.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.clear_notifications));
        assertTrue(Controller.notificationDbHelper.getNotifications().isEmpty());
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void listShowsNewestFirstColoursUnreadAndATapMarksReadAndActsByType() {
        long general = insert("عام", Utils.NOTIFIC_TYPE_GENERAL, null, 11);
        insert("متجر", Utils.NOTIFIC_TYPE_STORE, null, 12);
        insert("رواية", Utils.NOTIFIC_TYPE_NOVEL, "com.example.other", 13);
        insert("صفحة", Utils.NOTIFIC_TYPE_PAGE, null, 14);
        // Marking the oldest row read makes it the one row later expected to be white.
        Controller.notificationDbHelper.updateNotificationStatus(general, 0);

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.notific_rv);
        // Rows were inserted general, store, novel, page; newest-first ordering reverses that.
        String[] descs = {"صفحة", "رواية", "متجر", "عام"};
        // Expected toast text for positions 0 to 2 (page, novel, store); the general row at
        // position 3 shows none.
        int[] toasts = {R.string.open_facebook_page_failed, R.string.download_failed, R.string.open_store_apps};
        int green = app.getColor(R.color.colorLightGreen);
        int white = app.getColor(R.color.colorWhite);
        for (int i = 0; i < descs.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(descs[i], ((TextView) row.findViewById(R.id.notification_desc)).getText().toString());
            View wrapper = row.findViewById(R.id.notification_wrapper);
            // Positions 0 to 2 are unread and green; position 3 was marked read and is white.
            assertEquals(i < 3 ? green : white, ((ColorDrawable) wrapper.getBackground()).getColor());
        }

        for (int i = 0; i < descs.length; i++) {
            int toastsBefore = ShadowToast.shownToastCount();
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            idle();
            // Each of the first three taps marks one unread row read: i=0 gives 2, i=1 gives 1,
            // i=2 gives 0, and at i=3 the general row was already read, so min(4,3) keeps the
            // count at 0.
            assertEquals(3 - Math.min(i + 1, 3), Controller.notificationDbHelper.getNotificationCount());
            if (i < 3) {
                TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
                assertEquals(app.getString(toasts[i]), message.getText().toString());
            } else {
                // A general-type tap only marks the row read, so the toast count must not change.
                assertEquals(toastsBefore, ShadowToast.shownToastCount());
            }
        }
        // After the tap the newest row is read, so its rebind switches to white.
        View tapped = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notification_wrapper);
        assertEquals(white, ((ColorDrawable) tapped.getBackground()).getColor());
    }

    @Test
    public void tappingASystemNotificationMarksItReadCancelsItAndOpensByType() {
        makeViewIntentsResolvable();
        // Each case is a type, the app id the tap carries, and the exact URI the started VIEW
        // intent must have; store and novel build market: URIs, and the page uses a URL from
        // resources.
        String[][] cases = {
                {Utils.NOTIFIC_TYPE_STORE, null, "market://search?q=pub:Sample+Publisher"},
                {Utils.NOTIFIC_TYPE_NOVEL, "com.example.other", "market://details?id=com.example.other"},
                {Utils.NOTIFIC_TYPE_PAGE, null, app.getString(R.string.facebook_page_url)}};
        // Each case takes its own notification id so cancelling one cannot hide a leftover from
        // another.
        int id = 21;
        for (String[] c : cases) {
            long sid = insert("نص", c[0], c[1], id);
            // Posts a real notification under the same id so the test can see ConvertActivity
            // cancel it.
            manager.notify(id, new android.app.Notification.Builder(app, app.getString(R.string.channel_id)).build());
            // Rebuilds the extras a tapped notification would carry, so ConvertActivity can be
            // driven without the pending intent.
            Intent tap = new Intent(app, ConvertActivity.class).putExtra("notific_type", c[0])
                    .putExtra("novel_app_id", c[1]).putExtra("notific_sid", sid).putExtra("notific_id", id);

            ConvertActivity convert = Robolectric.buildActivity(ConvertActivity.class, tap).setup().get();

            // Opening the tap marks the row read, cancels the notification, starts the VIEW intent
            // and finishes itself, all during setup.
            assertEquals(0, statusOf(sid));
            assertNull(shadowOf(manager).getNotification(id));
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(c[2], opened.getDataString());
            assertTrue(convert.isFinishing());
            id++;
        }

        long sid = insert("عام", Utils.NOTIFIC_TYPE_GENERAL, null, id);
        manager.notify(id, new android.app.Notification.Builder(app, app.getString(R.string.channel_id)).build());
        // A general tap goes straight to NotificationActivity with the sid and id, not through
        // ConvertActivity.
        Intent tap = new Intent(app, NotificationActivity.class).putExtra("notific_sid", sid).putExtra("notific_id", id);
        Robolectric.buildActivity(NotificationActivity.class, tap).setup();
        assertEquals(0, statusOf(sid));
        assertNull(shadowOf(manager).getNotification(id));
        // All four rows inserted in this test have been marked read by now, so none stay unread.
        assertEquals(0, Controller.notificationDbHelper.getNotificationCount());
    }

    @Test
    public void connectivityBackSubscribesTheTopicUntilMainExits() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Robolectric's default network reports connected, so the broadcast below sees a live
        // connection.
        assertTrue(cm.getActiveNetworkInfo().isConnected());
        assertFalse(Controller.prefManager.getTopicSubscription());

        // A connectivity change with the app running makes the receiver subscribe and record it in
        // prefManager.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(Controller.prefManager.getTopicSubscription());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back on the home screen shows an exit dialog, and its neutral button is the one that
        // finishes MainActivity.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(main.isFinishing());

        // The flag is reset by hand, so staying false after the next broadcast shows nothing
        // subscribes once the main screen has exited.
        Controller.prefManager.setTopicSubscription(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(Controller.prefManager.getTopicSubscription());
    }

    @Test
    public void unreadCountFollowsStatusUpdates() {
        long first = insert("أ", Utils.NOTIFIC_TYPE_GENERAL, null, 1);
        insert("ب", Utils.NOTIFIC_TYPE_GENERAL, null, 2);
        assertEquals(2, Controller.notificationDbHelper.getNotificationCount());
        // Setting status 0 drops the row from the unread count and setting 1 brings it back, so
        // the count is read live, not kept as a running total.
        Controller.notificationDbHelper.updateNotificationStatus(first, 0);
        assertEquals(1, Controller.notificationDbHelper.getNotificationCount());
        Controller.notificationDbHelper.updateNotificationStatus(first, 1);
        assertEquals(2, Controller.notificationDbHelper.getNotificationCount());
    }

    @Test
    public void notificationPeriodNamesEachRange() throws Exception {
        long inMinute = System.currentTimeMillis() % 60_000;
        // FORMAT keeps only minutes, so if the minute turned over between formatting and the call,
        // every label would be off by one; within the last 10 s of a minute it sleeps to 500 ms
        // past the next one (at 55 000 ms it sleeps 5 500 ms).
        if (inMinute > 50_000) Thread.sleep(60_500 - inMinute); // keep "now" and the strings in one minute
        long minute = 60_000L, hour = 60 * minute, day = 24 * hour;
        // The labels cover now, then singular, dual, small-count and larger-count forms for
        // minutes, hours and days.
        Object[][] cases = {
                {0L, "الآن"}, {minute, "منذ دقيقة"}, {2 * minute, "منذ دقيقتين"},
                {5 * minute, "منذ 5 دقائق"}, {30 * minute, "منذ 30 دقيقة"},
                {hour, "منذ ساعة"}, {2 * hour, "منذ ساعتين"}, {5 * hour, "منذ 5 ساعات"}, {15 * hour, "منذ 15 ساعة"},
                {day, "منذ يوم"}, {2 * day, "منذ يومين"}, {5 * day, "منذ 5 ايام"}};
        long now = System.currentTimeMillis();
        for (Object[] c : cases) {
            String time = FORMAT.format(new Date(now - (Long) c[0]));
            assertEquals(time, c[1], Utils.getNotificationPeriod(time));
        }
        // Past the ranges above, the method returns the formatted time unchanged.
        String old = FORMAT.format(new Date(now - 10 * day));
        assertEquals(old, Utils.getNotificationPeriod(old));
        // Text that does not parse in FORMAT yields null instead of throwing.
        assertNull(Utils.getNotificationPeriod("غير تاريخ"));
    }
}
