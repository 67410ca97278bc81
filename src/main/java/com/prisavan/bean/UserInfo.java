/*
 * Logged-in user data read by Gson. Fields start as empty strings, and a blank instance is what
 * App.getUser returns when nothing is saved.
 */
package com.prisavan.bean;

/**
 * 登录用户信息
 */
public class UserInfo {
    private String uid = "";
    private String sessionid = "";
    private String nickname = "";
    private String username = "";

    public String getUid() {
        return uid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }
}
