/*
 * Server endpoint addresses held as constants. EDU_INFO_INDEX is built by appending a path to
 * EDU_INFO_BASE, so changing the base moves it too.
 */
package com.selritia.renrentong.constant;

public final class URL {
    public static final String EDU_INFO_BASE = "http://www.edu-portal.example";
    public static final String EDU_INFO_INDEX = EDU_INFO_BASE + "/rrt/mobileIndex";

    public static final String GET_LIVE = "http://app.edu-portal.example/rrt-app/get-live";
    public static final String GET_SYSTEM_TIME = "http://app.edu-portal.example/rrt/getSystemTime";
    public static final String UPDATE = "http://app.edu-portal.example/rrt/versionUpdate";
}
