/*
 * Reads and writes the app's settings in one private SharedPreferences file. Auto-marking, font
 * size, color and family, and topic subscription use fixed keys; part names, page numbers and
 * reading progress use keys the caller supplies. Every getter falls back to a default when its key
 * is missing. Every setter commits with apply, so later reads see the value at once while the disk
 * write happens in the background.
 */
package com.meltavex.novel.jawadbelafares.classes;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavex.novel.jawadbelafares.Utils;

public class PrefManager {

    private static final String PREF_NAME = "jawadbelafares_pref";
    private static final String KEY_AUTO_MARK = "auto_mark";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_FONT_COLOR = "font_color";
    private static final String KEY_FONT_FAMILY = "font_family";
    private static final String KEY_TOPIC_SUBSCRIPTION = "topic_subscription";

    /**
     * Every instance opens the same named file, so values written through one are seen by the
     * others.
     */
    private SharedPreferences mPref;

    public PrefManager(Context context) {
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getAutoMark() {
        return mPref.getBoolean(KEY_AUTO_MARK, Utils.DEFAULT_AUTO_PAGE_MARK);
    }

    public void setAutoMark(boolean autoMark) {
        mPref.edit().putBoolean(KEY_AUTO_MARK, autoMark).apply();
    }

    public int getFontSize() {
        return mPref.getInt(KEY_FONT_SIZE, Utils.DEFAULT_PAGE_FONT_SIZE);
    }

    public void setFontSize(int fontSize) {
        mPref.edit().putInt(KEY_FONT_SIZE, fontSize).apply();
    }

    public int getFontColor() {
        return mPref.getInt(KEY_FONT_COLOR, Utils.DEFAULT_PAGE_FONT_COLOR);
    }

    public void setFontColor(int fontColor) {
        mPref.edit().putInt(KEY_FONT_COLOR, fontColor).apply();
    }

    public String getFontFamily() {
        return mPref.getString(KEY_FONT_FAMILY, Utils.DEFAULT_PAGE_FONT_FAMILY);
    }

    public void setFontFamily(String fontFamily) {
        mPref.edit().putString(KEY_FONT_FAMILY, fontFamily).apply();
    }

    public boolean getTopicSubscription() {
        return mPref.getBoolean(KEY_TOPIC_SUBSCRIPTION, false);
    }

    public void setTopicSubscription(boolean subscribed) {
        mPref.edit().putBoolean(KEY_TOPIC_SUBSCRIPTION, subscribed).apply();
    }

    public String getPartName(String key) {
        // Caller keys share the file with the fixed keys above, so they must not equal any of
        // them.
        return mPref.getString(key, Utils.NULL_PART_NAME);
    }

    public void setPartName(String key, String partName) {
        mPref.edit().putString(key, partName).apply();
    }

    public void removePart(String key) {
        // After removal, getPartName returns NULL_PART_NAME again.
        mPref.edit().remove(key).apply();
    }

    public int getPageNumber(String key) {
        return mPref.getInt(key, Utils.NULL_PAGE_NUMBER);
    }

    public void setPageNumber(String key, int pageNumber) {
        mPref.edit().putInt(key, pageNumber).apply();
    }

    public void removePage(String key) {
        // After removal, getPageNumber returns NULL_PAGE_NUMBER again.
        mPref.edit().remove(key).apply();
    }

    public int getProgress(String key) {
        // A key that was never written yields NULL_READING_PROGRESS.
        return mPref.getInt(key, Utils.NULL_READING_PROGRESS);
    }

    public void setProgress(String key, int progress) {
        mPref.edit().putInt(key, progress).apply();
    }
}
