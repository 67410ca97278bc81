/*
 * Gson model of the ad list response: an error code plus a list of ads, each with an id, image
 * URL, link, page id and title.
 */
package com.prisavan.bean;

import java.util.List;

/**
 * 广告列表（/userInfo/getAdList）
 */
public class ADMData {
    private int errcode;
    private List<ListBean> list;

    public int getErrcode() {
        return errcode;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One ad. AdsPagerAdapter loads its image, and AdDialog converts it with BannerConverter
     * before jumping to its link.
     */
    public static class ListBean {
        private String id;
        private String image;
        private String link;
        private String pageId;
        private String title;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }

        public String getPageId() {
            return pageId;
        }

        public String getTitle() {
            return title;
        }
    }
}
