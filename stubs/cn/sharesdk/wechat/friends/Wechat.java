// Stand-in for ShareSDK's Wechat platform: only its name; nothing is shared.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
