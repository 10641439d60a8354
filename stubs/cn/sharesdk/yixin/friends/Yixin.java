// Stand-in for ShareSDK's Yixin platform: only its name; nothing is shared.
package cn.sharesdk.yixin.friends;

public class Yixin {
    public static final String NAME = "Yixin";
}
