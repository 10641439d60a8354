// Stand-in for ShareSDK Yixin's YixinHandlerActivity (receives what the Yixin app sends back).
// There is no Yixin app here, so no message ever arrives; the activity has nothing to show and
// closes at once.
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public class YixinHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    public void onReceiveMessageFromYX(YXMessage message) {
    }
}
