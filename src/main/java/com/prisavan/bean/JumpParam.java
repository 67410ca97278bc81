/*
 * Copies the link and page id from a banner at construction. JumpHelper.jump opens that link and
 * ignores an empty one.
 */
package com.prisavan.bean;

/**
 * 跳转参数：要打开的链接及其页面id
 */
public class JumpParam {
    private String link;
    private String pageId;

    public JumpParam(ViewPagerBanner banner) {
        this.link = banner.getLink();
        this.pageId = banner.getPageId();
    }

    public String getLink() {
        return link;
    }

    public String getPageId() {
        return pageId;
    }
}
