/*
 * Plain holder for one download task: the full local path, the source URL, and a state and
 * progress that start at 0 and are set by whoever runs the download; this class gives the state
 * values no meaning.
 */
package com.selritia.tbkt_old.util.down;

/**
 * 一个下载任务: 本地文件(完整路径), 下载地址, 状态与进度
 */
public class DownloadFile {

	private String fileName;
	private String downURL;
	private int state;
	private int progress;

	public DownloadFile(String fileName, String downURL) {
		this.fileName = fileName;
		this.downURL = downURL;
	}

	public String getFileName() {
		return fileName;
	}

	public String getDownURL() {
		return downURL;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
