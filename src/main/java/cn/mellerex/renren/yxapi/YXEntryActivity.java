/*
 * Receives messages through the ShareSDK Yixin handler activity and logs each message's
 * description at error level.
 */
package cn.mellerex.renren.yxapi;

import android.util.Log;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity{

	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
		// Prefixing an empty string turns a null description into the text "null" before it
		// reaches Log.
		Log.e("onReceiveMessageFromYX", "" + message.description);
	}

}
