/*
 * Integer kinds of conversation partner: a single user, a class or a team.
 */
package org.zenbenia.myqq.constant.enumeration;

public final class TalkerTypes {
    public static final int user = 0;
    public static final int schoolClass = 1;
    public static final int team = 2;
}
