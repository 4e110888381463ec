package com.garlevik.app.model;

/**
 * Answer of the user calls: the success flag and the user with its token under data.
 */
public class UserPojo {
    boolean success;
    Data data;

    public boolean getSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }
}
