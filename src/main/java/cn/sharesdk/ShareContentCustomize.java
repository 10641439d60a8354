/*
 * Fills in share parameters for each target platform from a title, body text, image path and link,
 * all fixed at construction. Each constructor overrides only the fields it takes; the others keep
 * their initial values, and imagePath stays null with the no-argument constructor. The share
 * framework calls onShare for a platform, and onShare branches on the platform name to decide
 * which fields to set and how the link is used.
 */
package cn.sharesdk;

import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;
import cn.sharesdk.yixin.moments.YixinMoments;

/**
 * 分享内容自定义
 *
 */
public class ShareContentCustomize implements ShareContentCustomizeCallback{
	/**
	 * The first two constructors keep this default. The three- and four-argument constructors
	 * replace it, possibly with null or an empty string, and onShare then skips setting the title.
	 */
	private String title = "中山人人通";
	private String content = "中山人人通棒棒哒！";
	private String imagePath;
	/**
	 * Only the four-argument constructor changes this. If null is passed, the WeChat and Yixin
	 * branches fall back to share type 1 and the QQ branches set no title link. An empty string
	 * drops the link only from the Weibo text, because the other branches test for null alone.
	 */
	private String url = "http://rrt.example/";
	
	public ShareContentCustomize() {
	}
	
	public ShareContentCustomize(String icLoaclPath) {
		this.imagePath = icLoaclPath;
	}
	
	public ShareContentCustomize(String icLoaclPath ,String title , String content) {
		this.imagePath = icLoaclPath;
		this.title = title;
		this.content = content;
		
	}
	
	public ShareContentCustomize(String icLoaclPath ,String title , String content,String url) {
		this.imagePath = icLoaclPath;
		this.title = title;
		this.content = content;
		this.url = url;
	}
	
	/**
	 * A platform name that matches none of the branches leaves paramsToShare unchanged.
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		String platformName = platform.getName();
		Log.e("onShare", platformName);
		if (SinaWeibo.NAME.equals(platformName)) {
			Log.e("onShare", "新浪微博");
			// TextUtils.isEmpty treats both null and "" as empty. For example, content "Hi" with
			// url "u" gives "Hi\n点击查看：u".
			if(TextUtils.isEmpty(url)){
				paramsToShare.setText(content);
			}else{
				paramsToShare.setText(content + "\n点击查看：" + url);
			}
			paramsToShare.setImagePath(imagePath);
		}else if (TencentWeibo.NAME.equals(platformName)) {
			Log.e("onShare", "腾讯微博");
			if(TextUtils.isEmpty(url)){
				paramsToShare.setText(content);
			}else{
				paramsToShare.setText(content + "\n点击查看：" + url);
			}
			paramsToShare.setImagePath(imagePath);
		}else if (QQ.NAME.equals(platformName)) {
			Log.e("onShare", "QQ分享");
			// The title is set only when it is non-empty; otherwise the params keep whatever title
			// they already had.
			if(!TextUtils.isEmpty(title)){
				paramsToShare.setTitle(title);
			}
			// This checks only for null, unlike the Weibo branches, so an empty url is still set
			// as the title link.
			if(url != null){
				paramsToShare.setTitleUrl(url);
				Log.e("QQ分享", "url != null");
			}
			paramsToShare.setText(content);
			paramsToShare.setImagePath(imagePath);
		}else if (QZone.NAME.equals(platformName)) {
			Log.e("onShare", "QQ空间");
			if(!TextUtils.isEmpty(title)){
				paramsToShare.setTitle(title);
			}
			if(url != null){
				paramsToShare.setTitleUrl(url);
			}
			paramsToShare.setText(content);
			paramsToShare.setImagePath(imagePath);
		}else if (Wechat.NAME.equals(platformName)) {
			Log.e("onShare", "微信");
			if(!TextUtils.isEmpty(title)){
				paramsToShare.setTitle(title);
			}
			paramsToShare.setText(content);
			paramsToShare.setImagePath(imagePath);
			// A non-null url selects share type 4 and sets the link. A null url selects type 1,
			// which shares only the title, text and image.
			if(url != null){
				paramsToShare.setShareType(4);
				paramsToShare.setUrl(url);
			}else{
				paramsToShare.setShareType(1);
			}
		}else if (WechatMoments.NAME.equals(platformName)) {
			Log.e("onShare", "微信朋友圈");
			if(!TextUtils.isEmpty(title)){
				paramsToShare.setTitle(title);
			}
			paramsToShare.setText(content);
			paramsToShare.setImagePath(imagePath);
			if(url != null){
				paramsToShare.setShareType(4);
				paramsToShare.setUrl(url);
			}else{
				paramsToShare.setShareType(1);
			}
		}else if (Yixin.NAME.equals(platformName)) {
			Log.e("onShare", "易信");
			if(!TextUtils.isEmpty(title)){
				paramsToShare.setTitle(title);
			}
			paramsToShare.setText(content);
			paramsToShare.setImagePath(imagePath);
			if(url != null){
				paramsToShare.setShareType(4);
				paramsToShare.setUrl(url);
			}else{
				paramsToShare.setShareType(1);
			}
		}else if (YixinMoments.NAME.equals(platformName)) {
			Log.e("onShare", "易信朋友圈");
			if(!TextUtils.isEmpty(title)){
				paramsToShare.setTitle(title);
			}
			paramsToShare.setText(content);
			paramsToShare.setImagePath(imagePath);
			if(url != null){
				paramsToShare.setShareType(4);
				paramsToShare.setUrl(url);
			}else{
				paramsToShare.setShareType(1);
			}
		}
		
	}
}
