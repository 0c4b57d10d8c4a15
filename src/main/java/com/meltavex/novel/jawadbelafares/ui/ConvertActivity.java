/*
 * Acts as a pass-through step for tapped notifications. It marks the stored row read, removes the
 * notification from the tray, performs the action for its type and finishes at once. It expects
 * the notific_type, notific_sid and notific_id extras that MessagingService puts on its intent,
 * plus novel_app_id for novel notifications.
 */
package com.meltavex.novel.jawadbelafares.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.meltavex.novel.jawadbelafares.Controller;
import com.meltavex.novel.jawadbelafares.R;
import com.meltavex.novel.jawadbelafares.Utils;

public class ConvertActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert);

        Utils.setContext(this);

        Bundle extras = this.getIntent().getExtras();

        String notificType = extras.getString("notific_type");

        long notificSid = extras.getLong("notific_sid");
        int notificId = extras.getInt("notific_id");

        Controller.notificationDbHelper.updateNotificationStatus(notificSid, Utils.NOTIFIC_STATUS_READ);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // Cancels by the same id the notification was posted under.
        notificationManager.cancel(notificId);

        if(notificType.equals(Utils.NOTIFIC_TYPE_STORE)){

            Utils.openStoreApps(this);
        }else if(notificType.equals(Utils.NOTIFIC_TYPE_NOVEL)){

            String novelAppId = extras.getString("novel_app_id");
            Utils.downloadApp(this, novelAppId);
        }else if(notificType.equals(Utils.NOTIFIC_TYPE_PAGE)){

            Utils.visitFacebookPage(this);
        }

        // Finishing here removes this pass-through activity once the action has been launched, so
        // it does not remain on the back stack.
        finish();

    }

}
