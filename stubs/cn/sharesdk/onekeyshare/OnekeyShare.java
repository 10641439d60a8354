// Stand-in for ShareSDK's OnekeyShare (the share panel): a plain dialog showing the text and the
// platforms that are not hidden; picking one only closes it, nothing is shared.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;
import cn.sharesdk.yixin.moments.YixinMoments;

public class OnekeyShare {
    private static final String[] PLATFORMS = {SinaWeibo.NAME, TencentWeibo.NAME, QQ.NAME, QZone.NAME,
            Wechat.NAME, WechatMoments.NAME, Yixin.NAME, YixinMoments.NAME};

    private String text;
    private final List<String> hiddenPlatforms = new ArrayList<>();

    public void setText(String text) {
        this.text = text;
    }

    /** The panel is always a dialog here. */
    public void setDialogMode() {
    }

    /** Nothing is shared, so there is no share result to notify. */
    public void setNotification(int icon, String title) {
    }

    public void addHiddenPlatform(String platform) {
        hiddenPlatforms.add(platform);
    }

    public void show(Context context, final String event) {
        final List<String> shown = new ArrayList<>(Arrays.asList(PLATFORMS));
        shown.removeAll(hiddenPlatforms);
        TextView textView = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        new AlertDialog.Builder(context)
                .setCustomTitle(textView)
                .setItems(shown.toArray(new String[shown.size()]), (dialog, which) ->
                        Log.d("OnekeyShare", event + ": " + shown.get(which) + " picked, not shared"))
                .show();
    }
}
