/*
 * Permission name constants for this app, usable wherever a permission string is needed for checks
 * or requests.
 */
package com.selritia.renrentong;

public final class Manifest
{
    public static final class permission
    {
        public static final String JPUSH_MESSAGE = "com.selritia.renrentong.permission.JPUSH_MESSAGE";
        public static final String WRITE_APN_SETTINGS = "android.permission.WRITE_APN_SETTINGS";
        public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";
    }
}
