// Stand-in for ShareSDK's YixinMoments platform: only its name; nothing is shared.
package cn.sharesdk.yixin.moments;

public class YixinMoments {
    public static final String NAME = "YixinMoments";
}
