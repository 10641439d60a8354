/*
 * Marker prefixes that tag message text as an image or voice message.
 */
package org.zenbenia.myqq.constant.enumeration;

public final class MessagePrefixes {
    public static final String image = "#msg_image:";
    public static final String voice = "#msg_voice:";
}
