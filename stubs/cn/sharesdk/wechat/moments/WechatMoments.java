// Stand-in for ShareSDK's WechatMoments platform: only its name; nothing is shared.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
