/*
 * Banner whose fields are all set through setters. Only link and page id can be read back, which
 * is what JumpParam copies.
 */
package com.prisavan.bean;

/**
 * 轮播图
 */
public class ViewPagerBanner {
    private String id;
    private String image;
    private String link;
    private String pageId;
    private String title;

    public String getLink() {
        return link;
    }

    public String getPageId() {
        return pageId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
