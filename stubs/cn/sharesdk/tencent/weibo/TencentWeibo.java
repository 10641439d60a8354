// Stand-in for ShareSDK's TencentWeibo platform: only its name; nothing is shared.
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
    public static final String NAME = "TencentWeibo";
}
