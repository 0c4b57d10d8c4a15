/*
 * Holds one notification as a row of the notifications table. NotificationDbHelper reads the
 * getters to insert a row and fills a blank instance through the setters for each row in
 * getNotifications.
 */
package com.meltavex.novel.jawadbelafares.objects;

public class Notification {

    /**
     * Row key that the database assigns. The full constructor leaves it 0, and insertNotification
     * does not write it; it returns the new key instead.
     */
    private long mNotificSid;
    private String mNotificTitle;
    private String mNotificDesc;
    private String mNotificDate;
    private String mNotificAppId;
    private String mNotificType;
    private int mNotificStatus;   // 0 => read   1 => unread
    /**
     * Stored in the notificId column as a separate value from the sid row key.
     */
    private int mNotificId;

    /**
     * Used by getNotifications, which sets every field from the cursor right after construction.
     */
    public Notification(){

    }

    /**
     * Builds a notification for insertion; every field but the sid is set here, and the sid stays
     * 0 until the row is read back.
     */
    public Notification(String mNotificTitle,String mNotificDesc,String mNotificDate,String mNotificAppId,String mNotificType,int mNotificStatus,int mNotificId){
        this.mNotificTitle = mNotificTitle;
        this.mNotificDesc = mNotificDesc;
        this.mNotificDate = mNotificDate;
        this.mNotificAppId = mNotificAppId;
        this.mNotificType = mNotificType;
        this.mNotificStatus = mNotificStatus;
        this.mNotificId = mNotificId;
    }

    public long getNotificSid() {
        return mNotificSid;
    }

    public String getNotificTitle() {
        return mNotificTitle;
    }

    public String getNotificDesc() {
        return mNotificDesc;
    }

    public String getNotificDate() {
        return mNotificDate;
    }

    public String getNotificAppId() {
        return mNotificAppId;
    }

    public void setNotificSid(long mNotificSid) {
        this.mNotificSid = mNotificSid;
    }

    public void setNotificTitle(String mNotificTitle) {
        this.mNotificTitle = mNotificTitle;
    }

    public void setNotificDesc(String mNotificDesc) {
        this.mNotificDesc = mNotificDesc;
    }

    public void setNotificDate(String mNotificDate) {
        this.mNotificDate = mNotificDate;
    }

    public void setNotificAppId(String mNotificAppId) {
        this.mNotificAppId = mNotificAppId;
    }

    public String getNotificType() {
        return mNotificType;
    }

    public void setNotificType(String mNotificType) {
        this.mNotificType = mNotificType;
    }

    public int getNotificStatus() {
        return mNotificStatus;
    }

    public void setNotificStatus(int mNotificStatus) {
        this.mNotificStatus = mNotificStatus;
    }

    public int getNotificId() {
        return mNotificId;
    }

    public void setNotificId(int mNotificId) {
        this.mNotificId = mNotificId;
    }
}
