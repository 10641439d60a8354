// Stand-in for ShareSDK onekeyshare's ShareContentCustomizeCallback (per-platform share content).
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
