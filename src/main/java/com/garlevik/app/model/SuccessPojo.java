package com.garlevik.app.model;

/**
 * The plain answer of a call that only reports whether it worked, with the server's message.
 */
public class SuccessPojo {
    boolean success;
    String message;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
