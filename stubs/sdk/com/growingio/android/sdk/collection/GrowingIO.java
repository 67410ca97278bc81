package com.growingio.android.sdk.collection;

/**
 * Stand-in for the GrowingIO analytics SDK (not served here): keeps the user id it is given and
 * sends nothing.
 */
public class GrowingIO {
    private static final GrowingIO instance = new GrowingIO();
    private String userId;

    public static GrowingIO getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
