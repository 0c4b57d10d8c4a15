/*
 * Receives push messages, stores each one as an unread row, posts a system notification for it,
 * then refreshes whichever notification screen is in front. The three steps share mNotification,
 * mNotificId and mNotificSid, so addNotification must run first. The display step needs the stored
 * row id and the notification id, and the refresh step needs the stored object. Tapping a store,
 * novel or page notification opens ConvertActivity with the row id, notification id and type;
 * other types open NotificationActivity.
 */
package com.meltavex.novel.jawadbelafares.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.meltavex.novel.jawadbelafares.Controller;
import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;
import com.meltavex.novel.jawadbelafares.objects.Notification;
import com.meltavex.novel.jawadbelafares.ui.ConvertActivity;
import com.meltavex.novel.jawadbelafares.ui.MainActivity;
import com.meltavex.novel.jawadbelafares.ui.NotificationActivity;
import com.meltavex.novel.jawadbelafares.ui.NotificationFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Set by addNotification for the current message and read by the later steps; each new message
     * overwrites it.
     */
    private Notification mNotification;
    private int mNotificId;
    private long mNotificSid;

    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message){
        super.onMessageReceived(message);

        addNotification(message);
        showNotification(message);
        refreshNotifications();
    }


    private void addNotification(RemoteMessage fcmMessage){

        String title = fcmMessage.getData().get("title");
        String content = fcmMessage.getData().get("body");
        String notificType = fcmMessage.getData().get("notific_type");
        String novelAppId = null;

        // Only novel notifications carry a target app id; for other types the stored row keeps
        // null.
        if(notificType.equals(Utils.NOTIFIC_TYPE_NOVEL)){

            novelAppId = fcmMessage.getData().get("novel_app_id");
        }

        String notificDate=new SimpleDateFormat("HH:mm yyyy/MM/dd", Locale.getDefault())
                .format(new Date());

        // Derived from the current time in seconds. For example, 1,700,000,000,500 ms gives
        // 1,700,000,000. The system notification is posted under this id, and ConvertActivity
        // later cancels it by the same id.
        mNotificId = (int) (new Date().getTime() / 1000L) % Integer.MAX_VALUE;
        mNotification =
                new Notification(title, content, notificDate, novelAppId, notificType, Utils.NOTIFIC_STATUS_UNREAD, mNotificId);

        // The database row id returned here is stored on the object and becomes the notific_sid
        // extra that ConvertActivity uses to mark the row read.
        mNotificSid = Controller.notificationDbHelper.insertNotification(mNotification);
        mNotification.setNotificSid(mNotificSid);
    }


    private void showNotification(RemoteMessage fcmMessage){

        Intent intent = new Intent();

        intent.putExtra("notific_sid",mNotificSid);
        intent.putExtra("notific_id",mNotificId);

        String title = fcmMessage.getData().get("title");
        String content = fcmMessage.getData().get("body");
        String notificType = fcmMessage.getData().get("notific_type");
        String channelId = fcmMessage.getData().get("channel_id");

        // These three types route to ConvertActivity, which performs the matching action and
        // finishes; every other type opens NotificationActivity.
        if(notificType.equals(Utils.NOTIFIC_TYPE_STORE) || notificType.equals(Utils.NOTIFIC_TYPE_NOVEL) || notificType.equals(Utils.NOTIFIC_TYPE_PAGE)){

            intent.setClass(this, ConvertActivity.class);

            intent.putExtra("notific_type", notificType);

            if(notificType.equals(Utils.NOTIFIC_TYPE_NOVEL)){

                intent.putExtra("novel_app_id", fcmMessage.getData().get("novel_app_id"));
            }

        }else{

            intent.setClass(this, NotificationActivity.class);
        }

        // Building with the parent stack places any parent activities declared for the target
        // beneath it, so pressing back from the opened screen goes up that chain.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(intent);

        PendingIntent resultPendingIntent;

        // From Android 12 a PendingIntent must declare its mutability, so FLAG_MUTABLE is added
        // there. Using the row id as the request code keeps each notification's PendingIntent
        // distinct, so FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier
        // notification.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            resultPendingIntent = stackBuilder.getPendingIntent((int) mNotificSid, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
        else{

            resultPendingIntent = stackBuilder.getPendingIntent((int) mNotificSid,PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel id comes from the message data, so on Android 8 and later the channel it
        // names must already exist for the notification to appear. Auto-cancel removes the
        // notification when it is tapped.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(content))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setAutoCancel(true)
                        .setContentIntent(resultPendingIntent)
                        .setSound(soundUri)
                        .setOnlyAlertOnce(false);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Posting again with an id already in use replaces that notification rather than adding
        // another.
        notificationManager.notify(mNotificId, builder.build());
    }


    private void refreshNotifications(){

        // The ads manager's mCurrentActivity identifies the screen in front. Only MainActivity and
        // NotificationActivity are refreshed; any other screen is left alone.
        if(Controller.adsManager.mCurrentActivity instanceof MainActivity){

            MainActivity mainActivity = (MainActivity) Controller.adsManager.mCurrentActivity;

            // onMessageReceived runs off the main thread, so view updates are posted with
            // runOnUiThread.
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    mainActivity.setIconNotificationCount();
                }
            });
        }else if(Controller.adsManager.mCurrentActivity instanceof NotificationActivity){

            NotificationActivity notificationActivity =
                    (NotificationActivity) Controller.adsManager.mCurrentActivity;

            Fragment notificationFragment =
                    notificationActivity.getSupportFragmentManager()
                                        .findFragmentById(R.id.fragment_container);

            // The container may hold another fragment, so the adapter is touched only when it is
            // the list fragment.
            if(notificationFragment instanceof NotificationFragment) {

                // Copying the field pins this message's notification, so the runnable still adds
                // it even if a later message replaces mNotification before the runnable runs.
                Notification notification = mNotification;

                notificationActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ((NotificationFragment) notificationFragment).getNotificationAdapter()
                                .setNotificationList(notification);
                    }
                });
            }
        }
    }

}
