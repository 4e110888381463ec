/*
 * Holds the user fields of a log-in or sign-up answer, all strings, which callers copy one by one
 * into M.
 */
package com.garlevik.app.model;

public class User {
    String id;
    String name;
    String email;
    String phone;
    String login_type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getLogin_type() {
        return login_type;
    }
}
