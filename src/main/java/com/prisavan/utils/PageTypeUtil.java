/*
 * Maps page type text to a name by parsing it and indexing with the number minus one.
 */
package com.prisavan.utils;

/**
 * 服务端页面类型与页面名称（MainActivity.tabVisibility 的 Key）的对应
 */
public class PageTypeUtil {
    private static final String[] PAGE_NAMES = {"首页", "考点练习", "历年真题", "模拟测试", "每日一练",
            "考前押题", "高频题库", "章节课", "精选", "我的", "推广中心", "题库", "热卖", "学习", "发现"};

    /**
     * @param key 页面类型，从 1 开始
     * @return 页面名称，未知类型返回空字符串
     */
    public static String toPageName(String key) {
        try {
            // Type "1" gives the first name and "15" the last. "0", "16" or non-numbers fall into
            // the catch and return the empty string.
            return PAGE_NAMES[Integer.parseInt(key) - 1];
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return "";
        }
    }
}
