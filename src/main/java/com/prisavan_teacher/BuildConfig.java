package com.prisavan_teacher;

/**
 * 构建信息
 */
public final class BuildConfig {
    public static final String APPLICATION_ID = "com.prisavan_teacher";
}
