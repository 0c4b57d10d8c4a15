package com.meltavex.novel.jawadbelafares.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltavex.novel.jawadbelafares.data.NotificationContract.NotificationEntry;
import com.meltavex.novel.jawadbelafares.objects.Notification;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the notification.db file with its single notifications table.
 */
public class NotificationDbHelper extends SQLiteOpenHelper {

    /* CONSTANTS FOR THE NOTIFICATION DATABASE NAME & VERSION */
    private static final String DATABASE_NAME = "notification.db";
    /**
     * Raising this value makes onUpgrade drop and recreate the table, which erases every stored
     * notification on existing installs.
     */
    private static final int DATABASE_VERSION = 4;

    public NotificationDbHelper(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Must match the column list in onUpgrade and in
        // NotificationContract.CREATE_TABLE_STATEMENT. Each of the three is written out
        // separately.
        final String CREATE_TABLE = "CREATE TABLE "  + NotificationEntry.TABLE_NAME + "(" +
                NotificationEntry.COLUMN_NOTIFIC_SID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                NotificationEntry.COLUMN_NOTIFIC_TITLE + " TEXT, " +
                NotificationEntry.COLUMN_NOTIFIC_DESC + " TEXT, " +
                NotificationEntry.COLUMN_NOTIFIC_DATE + " TEXT, " +
                NotificationEntry.COLUMN_NOTIFIC_APPID + " TEXT, " +
                NotificationEntry.COLUMN_NOTIFIC_TYPE + " TEXT, " +
                NotificationEntry.COLUMN_NOTIFIC_STATUS + " INTEGER, " +
                NotificationEntry.COLUMN_NOTIFIC_ID + " INTEGER);";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /*
         * This method will be called when the DATABASE_VERSION is bumped
         */
        if (oldVersion < newVersion){
            // No rows are carried over. The table is recreated empty whatever the old version was.
            db.execSQL("DROP TABLE IF EXISTS " + NotificationEntry.TABLE_NAME);

            // Recreate the Database
            final String CREATE_TABLE = "CREATE TABLE "  + NotificationEntry.TABLE_NAME + "(" +
                    NotificationEntry.COLUMN_NOTIFIC_SID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    NotificationEntry.COLUMN_NOTIFIC_TITLE + " TEXT, " +
                    NotificationEntry.COLUMN_NOTIFIC_DESC + " TEXT, " +
                    NotificationEntry.COLUMN_NOTIFIC_DATE + " TEXT, " +
                    NotificationEntry.COLUMN_NOTIFIC_APPID + " TEXT, " +
                    NotificationEntry.COLUMN_NOTIFIC_TYPE + " TEXT, " +
                    NotificationEntry.COLUMN_NOTIFIC_STATUS + " INTEGER, " +
                    NotificationEntry.COLUMN_NOTIFIC_ID + " INTEGER);";

            db.execSQL(CREATE_TABLE);
        }
    }

    /**
     * This method will be used to insert a notification into the database.
     * @param notification The notification to insert into the database.
     */
    public long insertNotification(Notification notification){
        // sid is left out of the values, so SQLite assigns it. Any sid already set on the passed
        // object is ignored.
        final SQLiteDatabase db = this.getReadableDatabase();
        db.beginTransaction(); // First lock the database so no one can access it during insertion or modifications

        ContentValues cv = new ContentValues(); // This content values will contain the values to insert
        cv.put(NotificationEntry.COLUMN_NOTIFIC_TITLE,notification.getNotificTitle());
        cv.put(NotificationEntry.COLUMN_NOTIFIC_DESC,notification.getNotificDesc());
        cv.put(NotificationEntry.COLUMN_NOTIFIC_DATE,notification.getNotificDate());
        cv.put(NotificationEntry.COLUMN_NOTIFIC_APPID,notification.getNotificAppId());
        cv.put(NotificationEntry.COLUMN_NOTIFIC_TYPE,notification.getNotificType());
        cv.put(NotificationEntry.COLUMN_NOTIFIC_STATUS,notification.getNotificStatus());
        cv.put(NotificationEntry.COLUMN_NOTIFIC_ID,notification.getNotificId());

        // Now insert the new row
        long sid = db.insert(NotificationEntry.TABLE_NAME, null, cv);

        // The commit happens whatever insert returned. A failed insert gives -1, which reaches the
        // caller through the returned sid.
        db.setTransactionSuccessful(); // Everything is ok
        db.endTransaction(); // Remove the lock on the Database

        return sid;
    }


    /**
     * This method will update the status of a notification
     * @param notificationId  The id of the notification we want to update.
     * @param status  The status that will replace the old status
     */
    public void updateNotificationStatus(long notificationId,int status){
        // notificationId is matched against sid, not notificId. An unmatched id changes nothing
        // and raises no error.
        final SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("UPDATE " + NotificationEntry.TABLE_NAME + " SET " + NotificationEntry.COLUMN_NOTIFIC_STATUS +
                " = " + status + " WHERE " + NotificationEntry.COLUMN_NOTIFIC_SID + " = " + notificationId);
    }


    /**
     * This method will delete a row from the database by the sid of the notification in the database.
     * @param sid  The id of the notification we want to delete.
     */
    public void deleteNotification(long sid){
        // Removes at most one row, since sid is the primary key. An unknown sid deletes nothing.
        final SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("DELETE FROM " + NotificationEntry.TABLE_NAME + " WHERE " + NotificationEntry.COLUMN_NOTIFIC_SID + " = " + sid);
    }

    /**
     * This method will be used to get all the notifications saved in database
     * @return List of all the notifications saved in database
     */
    public List<Notification> getNotifications(){

        List<Notification> notifications = new ArrayList<>();

        // Sort notifications from the newest to the oldest
        String sql = "SELECT * FROM " + NotificationEntry.TABLE_NAME + " ORDER BY " + NotificationEntry.COLUMN_NOTIFIC_SID + " DESC";

        final SQLiteDatabase db = this.getReadableDatabase();


        // Ordering by sid descending puts the newest insert first. An empty table returns an empty
        // list, never null.
        Cursor cursor = db.rawQuery(sql,null);

        if (cursor.moveToFirst()){
            do {
                Notification notification = new Notification();
                // Read with getInt although the field is a long, so sids beyond the int range
                // would come back truncated.
                notification.setNotificSid(cursor.getInt(cursor.getColumnIndex(NotificationEntry.COLUMN_NOTIFIC_SID)));
                notification.setNotificTitle(cursor.getString(cursor.getColumnIndex(NotificationEntry.COLUMN_NOTIFIC_TITLE)));
                notification.setNotificDesc(cursor.getString(cursor.getColumnIndex(NotificationEntry.COLUMN_NOTIFIC_DESC)));
                notification.setNotificDate(cursor.getString(cursor.getColumnIndex(NotificationEntry.COLUMN_NOTIFIC_DATE)));
                notification.setNotificAppId(cursor.getString(cursor.getColumnIndex(NotificationEntry.COLUMN_NOTIFIC_APPID)));
                notification.setNotificType(cursor.getString(cursor.getColumnIndex(NotificationEntry.COLUMN_NOTIFIC_TYPE)));
                notification.setNotificStatus(cursor.getInt(cursor.getColumnIndex(NotificationEntry.COLUMN_NOTIFIC_STATUS)));
                notification.setNotificId(cursor.getInt(cursor.getColumnIndex(NotificationEntry.COLUMN_NOTIFIC_ID)));
                notifications.add(notification);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return notifications;
    }

    /**
     * This method will get how many unread notification there
     * @return How many unread notification there
     */
    public int getNotificationCount(){
        int count = 0;

        // count(*) always returns exactly one row, with 0 for an empty table, so the loop below
        // runs only once.
        String sql = "SELECT count(*) AS number FROM " + NotificationEntry.TABLE_NAME  +
                " WHERE " + NotificationEntry.COLUMN_NOTIFIC_STATUS + " = 1";

        final SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql,null);
        if (cursor.moveToFirst()){
            do {
                count = cursor.getInt(cursor.getColumnIndex("number"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return count;
    }


    /**
     * This method will clear the whole database
     */
    public void clearNotifications(){
        final SQLiteDatabase db = this.getReadableDatabase();
        // Deletes every row but keeps the AUTOINCREMENT counter, so new sids continue after the
        // highest one ever used.
        db.execSQL("DELETE FROM " + NotificationEntry.TABLE_NAME);
    }
}
