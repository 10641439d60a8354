/*
 * One-letter codes for the scope levels: area, school, grade and class.
 */
package org.zenbenia.myqq.constant.enumeration;

public final class ScopeTypes {
    public static final String area = "a";
    public static final String school = "s";
    public static final String grade = "g";
    public static final String schoolClass = "c";
}
