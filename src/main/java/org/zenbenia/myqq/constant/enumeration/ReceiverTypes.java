/*
 * Names for the two ways a receiver is addressed: by tag or by alias.
 */
package org.zenbenia.myqq.constant.enumeration;

public final class ReceiverTypes {
    public static final String tag = "TAG";
    public static final String alias = "ALIAS";

}
