/*
 * Integer command codes for the login, related-user and user-info requests.
 */
package org.zenbenia.myqq.constant.enumeration;

public final class CMDs {
    public static final int login = 10001;
    public static final int getRelativedUsers = 20001;
    public static final int getUserInfo = 20006;
}
