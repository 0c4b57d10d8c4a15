/*
 * Holds one font family name as a string that can be read and replaced after construction.
 */
package com.meltavex.novel.jawadbelafares.objects;

public class Font {

    private String mFontFamily;

    public Font(String mFontFamily){
        this.mFontFamily = mFontFamily;
    }

    public String getFontFamily() {
        return mFontFamily;
    }

    public void setFontFamily(String mFontFamily) {
        this.mFontFamily = mFontFamily;
    }
}
