/*
 * Builds three score-sharing texts of different lengths from a list of course scores, and picks
 * one text and a set of fields for each target platform when the share framework calls onShare.
 * The constructor stores the exam data and then calls makeContent, so all texts exist before any
 * onShare call. Nothing changes the fields after construction, so each onShare call reads the same
 * strings.
 */
package cn.sharesdk;

import android.util.Log;

import cn.mellerex.renren.bean.NLScore;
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

import java.util.List;

public class ScoreShareContentCustomize implements ShareContentCustomizeCallback{
	/**
	 * makeContent always replaces this value with the exam name plus a suffix, so onShare never
	 * sees the initial value.
	 */
	private String title = "中山人人通";
	private String longContent;
	private String mimContent;
	private String shortContent;
	private String imagePath;
	private String url = "http://rrt.example/";
	private List<NLScore> scores;
	private String examNum;
	private String examName;
	private String totalScore;
	
	public ScoreShareContentCustomize(String icLoaclPath ,List<NLScore> listScores ,String examNum,String examName ,String totalScroe) {
		this.imagePath = icLoaclPath;
		this.scores = listScores;
		this.examNum = examNum;
		this.examName = examName;
		this.totalScore = totalScroe;
		// This call must come after the assignments above because makeContent reads scores,
		// examNum and examName. A null listScores makes the for-each loops throw
		// NullPointerException.
		makeContent();
	}
	
	private void makeContent(){
		// If examName is null, Java string concatenation inserts the text "null" here.
		title = examName + " 成绩分享";
		
		//短分享内容
		StringBuilder shortBuilder = new StringBuilder();
		shortBuilder.append("晒成绩喽：");
		
		// Each score adds its course name, its score and a unit-plus-separator suffix. An empty
		// list leaves only the opening and closing phrases. For example, courses A at 90 and B at
		// 85 give the prefix, then "A90分，B85分，", then the closing phrase.
		for( NLScore score : scores ){
			shortBuilder.append(score.courseName);
			shortBuilder.append(score.totalScore);
			shortBuilder.append("分，");
		}
		shortBuilder.append("太彪悍了！");
		shortContent = shortBuilder.toString();
		
		//中等分享内容
		StringBuilder mimBuilder = new StringBuilder();
		mimBuilder.append("晒成绩喽：");
		// This is the same per-course loop as the short text. Only the closing phrase differs.
		for( NLScore score : scores ){
			mimBuilder.append(score.courseName);
			mimBuilder.append(score.totalScore);
			mimBuilder.append("分，");
		}
		mimBuilder.append("太彪悍了！你也晒晒吧！");
		mimContent = mimBuilder.toString();

		//长分享内容
		StringBuilder longBuilder = new StringBuilder();
		// Unlike the other two texts, the long text also puts examNum and examName in front of the
		// course list.
		longBuilder.append("晒成绩喽：矮油，考生***");
		longBuilder.append(examNum);
		longBuilder.append("在");
		longBuilder.append(examName);
		longBuilder.append("中，");
		for( NLScore score : scores ){
			longBuilder.append(score.courseName);
			longBuilder.append(score.totalScore);
			longBuilder.append("分，");
		}
		longBuilder.append("太彪悍了！你也晒晒吧【中山教育人人通，成绩查询更轻松】");
		longContent = longBuilder.toString();
	}
	
	/**
	 * The platform name is compared against each platform's NAME constant in turn. A name that
	 * matches none of them leaves paramsToShare unchanged.
	 */
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		String platformName = platform.getName();
		Log.e("onScoreShare", platformName);
		if (SinaWeibo.NAME.equals(platformName)) {
			Log.e("onScoreShare", "新浪微博");
			// The link is joined straight onto the text with no separator.
			paramsToShare.setText(longContent + url);
			paramsToShare.setImagePath(imagePath);
		}else if (TencentWeibo.NAME.equals(platformName)) {
			Log.e("onScoreShare", "腾讯微博");
			paramsToShare.setText(longContent + url);
			paramsToShare.setImagePath(imagePath);
		}else if (QQ.NAME.equals(platformName)) {
			Log.e("onScoreShare", "QQ分享");
			// QQ and QZone get a title, a title link and the short text, not the long one.
			paramsToShare.setTitle(title);
			paramsToShare.setTitleUrl(url);
			paramsToShare.setText(shortContent);
			paramsToShare.setImagePath(imagePath);
		}else if (QZone.NAME.equals(platformName)) {
			Log.e("onScoreShare", "QQ空间");
			paramsToShare.setTitle(title);
			paramsToShare.setTitleUrl(url);
			paramsToShare.setText(shortContent);
			paramsToShare.setImagePath(imagePath);
		}else if (Wechat.NAME.equals(platformName)) {
			Log.e("onScoreShare", "微信");
				// The WeChat and Yixin branches all use share type 1 with the long text and set no
				// link.
				paramsToShare.setShareType(1);
				paramsToShare.setText(longContent);
				paramsToShare.setImagePath(imagePath);
		}else if (WechatMoments.NAME.equals(platformName)) {
			Log.e("onScoreShare", "微信朋友圈");
				paramsToShare.setShareType(1);
				paramsToShare.setText(longContent);
				paramsToShare.setImagePath(imagePath);
		}else if (Yixin.NAME.equals(platformName)) {
			Log.e("onScoreShare", "易信");
				paramsToShare.setShareType(1);
				paramsToShare.setText(longContent);
				paramsToShare.setImagePath(imagePath);
		}else if (YixinMoments.NAME.equals(platformName)) {
			Log.e("onScoreShare", "易信朋友圈");
				paramsToShare.setShareType(1);
				paramsToShare.setText(longContent);
				paramsToShare.setImagePath(imagePath);
		}
		
	}
}
