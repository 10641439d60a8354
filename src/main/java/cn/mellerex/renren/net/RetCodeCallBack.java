/*
 * A FinalHttp callback that converts a response into one Handler message, using the same rules as
 * DataLoad.loadData: a token check first, then ret_code "0" or a missing ret_code counts as
 * success. Transport failures forward errorNo as the message text. A body that is not JSON
 * produces failMsg with no obj.
 */
package cn.mellerex.renren.net;

import android.os.Handler;
import android.os.Message;

import cn.mellerex.renren.utils.LogUtil;
import cn.mellerex.renren.utils.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析返回码的回调处理器，只有ret_code值为0时才表示正确返回数据，其他则表示有错误。
 */
final class RetCodeCallBack extends AjaxCallBack<Object> {
	final int failMsg;
	final Handler handler;
	final int successMsg;

	/**
	 * The arguments come in the order failMsg, handler, successMsg, which differs from DataLoad's
	 * methods (handler, successMsg, failMsg).
	 */
	RetCodeCallBack(int failMsg, Handler handler, int successMsg) {
		this.failMsg = failMsg;
		this.handler = handler;
		this.successMsg = successMsg;
	}

	@Override
	public void onFailure(Throwable t, int strMsg, String errorNo) {
		super.onFailure(t, strMsg, errorNo);
		Message msg = new Message();
		msg.what = failMsg;
		// The failure obj is errorNo, or "" when Utils.isEmpty judges it empty.
		msg.obj = Utils.isEmpty(errorNo) ? "" : errorNo;
		handler.sendMessage(msg);
		LogUtil.LogI("DataLoad onFail:", errorNo + "");
	}

	@Override
	public void onSuccess(Object t) {
		super.onSuccess(t);
		try {
			JSONObject response = new JSONObject(t.toString());
			LogUtil.LogI("NET_Log", "response:" + (String) t);
			// Return if a token or user error message was already sent, so only one message
			// reaches the handler.
			if (!DataLoad.checkTokenAvailable(response, handler)) {
				return;
			}
			// The default "0" means a response without ret_code is a success, and obj is the whole
			// JSONObject.
			if ("0".equals(response.optString("ret_code", "0"))) {
				Message msg = new Message();
				msg.obj = response;
				msg.what = successMsg;
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.obj = response.optString("ret_msg", "");
				msg.what = failMsg;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.LogI("DataLoad loaddata报错:", sw.toString());
			handler.sendEmptyMessage(failMsg);
		}
	}
}
