// Stand-in for ShareSDK Yixin's YXMessage (a message from the Yixin app): only the field read.
package cn.sharesdk.yixin.utils;

public class YXMessage {
    public String description;
}
