/*
 * Request codes that pair startActivityForResult calls with their result handlers.
 */
package com.selritia.renrentong.constant;

public final class RequestCode {
    public static final int ADD_APP = 0;
}
