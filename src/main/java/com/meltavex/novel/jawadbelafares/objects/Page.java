/*
 * Pairs the styled text of one page with its page number; both are set at construction and have no
 * setters.
 */
package com.meltavex.novel.jawadbelafares.objects;

import android.text.SpannableString;

public class Page {

    private SpannableString mPageContent;
    private int mPageNumber;

    public Page(SpannableString mPageContent, int mPageNumber) {
        this.mPageContent = mPageContent;
        this.mPageNumber = mPageNumber;
    }

    public SpannableString getPageContent() {
        return mPageContent;
    }

    public int getPageNumber() {
        return mPageNumber;
    }
}
