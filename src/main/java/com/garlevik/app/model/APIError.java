/*
 * Holds one Data value behind a plain getter and setter.
 */
package com.garlevik.app.model;

public class APIError {

    Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

}
