/*
 * News item mapped to a database table by ORMLite. Only fields marked @DatabaseField are stored,
 * so content, author, picture and the message fields live only in memory and come back empty when
 * a row is read. rowId is generated by the database, while id holds the item's own identifier.
 */
package cn.mellerex.renren.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 新闻/公告; rows of the news centre lists are kept by list type (1 school, 2 bulletin, 3 news).
 */
@DatabaseTable
public class News implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned by the database when the row is created; ORMLite writes the new value back into
	 * this field.
	 */
	@DatabaseField(generatedId = true)
	public long rowId;
	/**
	 * List type that NewsDao.addNewses sets before insert; NewsDao's queries and deletes filter on
	 * this column.
	 */
	@DatabaseField
	public int type;
	@DatabaseField
	private String id;
	@DatabaseField
	private String title;
	/**
	 * Both a text date and a numeric date are stored, but only the number has a getter.
	 */
	@DatabaseField
	private String dateS;
	@DatabaseField
	private long dateL;
	@DatabaseField
	private String link;
	private String url;
	private String content;
	private String author;
	private String picUrl;
	private long createTime;
	private String authorIcon;
	private String authorName;
	public String sendUserId;
	public String receiveUserId;
	public String infoId;
	public String infoData;
	public int targetType;
	public int operType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDateS(String dateS) {
		this.dateS = dateS;
	}

	public long getDateL() {
		return dateL;
	}

	public void setDateL(long dateL) {
		this.dateL = dateL;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setAuthorIcon(String authorIcon) {
		this.authorIcon = authorIcon;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
}
