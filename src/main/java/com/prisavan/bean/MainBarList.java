/*
 * One bottom bar entry with an icon resource, a title and a type stored as text. For example, 8
 * becomes "8", which MainBarAdapter compares against its selected type.
 */
package com.prisavan.bean;

/**
 * 底部导航栏的一项，type 决定切换到哪个页面
 */
public class MainBarList {
    private int icon;
    private String title;
    private String type;

    public MainBarList(int icon, String title, int type) {
        this.icon = icon;
        this.title = title;
        this.type = String.valueOf(type);
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
