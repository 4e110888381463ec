package com.garlevik.app.model;

/**
 * One drawer row: the screen id that MainActivity.selectItem switches on, an icon name, the
 * row's text and a count.
 */
public class DrawerPojo {
    int mId;
    String mIcon;
    String mText;
    int mCount;

    public DrawerPojo(int id, String icon, String text, int count) {
        mId = id;
        mIcon = icon;
        mText = text;
        mCount = count;
    }

    public int getmId() {
        return mId;
    }

    public String getmText() {
        return mText;
    }
}
