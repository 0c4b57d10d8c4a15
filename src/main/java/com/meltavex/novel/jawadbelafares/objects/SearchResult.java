/*
 * Holds one search hit: the matched text, the title and name of its part, its page number and the
 * query that found it. A selection flag is the only field that can change after construction.
 */
package com.meltavex.novel.jawadbelafares.objects;

public class SearchResult {

    private String mResultText,mPartTitle,mPartName;
    private int mPageNumber;
    private String mQuery;
    private boolean mIsSelected;

    public SearchResult(String mResultText, String mPartTitle,String mPartName,int mPageNumber,String mQuery) {
        this.mResultText = mResultText;
        this.mPartTitle = mPartTitle;
        this.mPartName = mPartName;
        this.mPageNumber = mPageNumber;
        this.mQuery = mQuery;
        // Every result starts unselected, and only setSelected changes this flag.
        this.mIsSelected = false;
    }

    public String getResultText() {
        return mResultText;
    }

    public String getPartTitle() {
        return mPartTitle;
    }

    public String getPartName() {
        return mPartName;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public String getQuery() {
        return mQuery;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }
}
