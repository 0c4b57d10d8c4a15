package com.meltavex.novel.jawadbelafares.data;

import android.provider.BaseColumns;

/**
 * Class to define tables and columns of the database that will save notifications.
 */
public class NotificationContract {

    /**
     * Notification inner class to define table name and columns
     */
    public static final class NotificationEntry implements BaseColumns {

        /* INFORMATION REGARDING THE TABLE NAME AND COLUMNS IN OUR SQL DATABASE */
        public static final String TABLE_NAME = "notifications";
        /**
         * Rows are keyed by sid, not by _ID from BaseColumns. The key is autoincremented, so newer
         * rows always have larger values, and getNotifications relies on that to order them.
         */
        public static final String COLUMN_NOTIFIC_SID = "sid";
        public static final String COLUMN_NOTIFIC_TITLE = "notificTitle";
        public static final String COLUMN_NOTIFIC_DESC = "notificDesc";
        public static final String COLUMN_NOTIFIC_DATE = "notificDate";
        public static final String COLUMN_NOTIFIC_APPID = "notificAppId";
        public static final String COLUMN_NOTIFIC_TYPE = "notificType";
        /**
         * 1 means unread and 0 means read. getNotificationCount counts only rows with status 1.
         */
        public static final String COLUMN_NOTIFIC_STATUS = "notificStatus";
        /**
         * A separate number stored as given. It is never used to find, update or delete a row.
         */
        public static final String COLUMN_NOTIFIC_ID = "notificId";

        // Create table statement for the notifications table
        public static final String CREATE_TABLE_STATEMENT = "CREATE TABLE " + TABLE_NAME + "(" +
                COLUMN_NOTIFIC_SID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_NOTIFIC_TITLE + " TEXT, " +
                COLUMN_NOTIFIC_DESC + " TEXT, " +
                COLUMN_NOTIFIC_DATE + " TEXT, " +
                COLUMN_NOTIFIC_APPID + " TEXT, " +
                COLUMN_NOTIFIC_TYPE + " TEXT, " +
                COLUMN_NOTIFIC_STATUS + " INTEGER, " +
                COLUMN_NOTIFIC_ID + " INTEGER);";

    }

}
