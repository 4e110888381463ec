package com.garlevik.app.model;

/**
 * The data field of a user answer (the user and its raw token) or of an error body (its code).
 */
public class Data {
    User user;
    String token;
    String code;

    public User getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    public String getCode() {
        return code;
    }
}
