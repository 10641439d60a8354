/*
 * Integer codes for user roles from system admin down to parent, with 0 named all; town admin sits
 * at 22, between the tens.
 */
package org.zenbenia.myqq.constant.enumeration;

public final class UserTypes {
    public static final int all = 0;
    public static final int systemAdmin = 10;
    public static final int cityAdmin = 20;
    public static final int townAdmin = 22;
    public static final int schoolAdmin = 30;
    public static final int teacher = 40;
    public static final int student = 50;
    public static final int parent = 60;
}
