/*
 * Describes one part of the novel by its name, display title and total page count. All three are
 * set once in the constructor and are only read afterwards.
 */
package com.meltavex.novel.jawadbelafares.objects;

public class Part {

    private String mPartName;
    private String mPartTitle;
    private int mTotalPages;


    public Part(String mPartName,String mPartTitle,int mTotalPages) {
        this.mPartName = mPartName;
        this.mPartTitle = mPartTitle;
        this.mTotalPages = mTotalPages;
    }

    public String getPartName() {
        return mPartName;
    }

    public String getPartTitle() {
        return mPartTitle;
    }

    public int getTotalPages() {
        return mTotalPages;
    }


}
