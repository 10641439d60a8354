// Stand-in for ShareSDK's QQ platform: only its name; nothing is shared.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
