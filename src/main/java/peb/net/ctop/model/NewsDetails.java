/*
 * Serializable news or notice record with id, title, keyword, creator, creation time and body as
 * strings, and fileSize and office as ints. Each accessor reads or writes one field with no
 * checks.
 */
package peb.net.ctop.model;

import java.io.Serializable;

/**
 * 新闻公告
 * 
 * 
 */
public class NewsDetails implements Serializable {

	private static final long serialVersionUID = -7506789236323422860L;
	private String content;
	private String creater;
	private String createtime;
	/**
	 * The int fields fileSize and office read as 0 until set, so a stored 0 cannot be told apart
	 * from a missing value.
	 */
	private int fileSize;
	private String keyword;
	private String newsid;
	private int office;
	private String title;

	public String getContent() {
		return content;
	}

	public String getCreater() {
		return creater;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getFileSize() {
		return fileSize;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getNewsid() {
		return newsid;
	}

	public int getOffice() {
		return office;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String Content) {
		this.content = Content;
	}

	public void setCreater(String Creater) {
		this.creater = Creater;
	}

	public void setCreatetime(String Createtime) {
		this.createtime = Createtime;
	}

	public void setFileSize(int FileSize) {
		this.fileSize = FileSize;
	}

	public void setKeyword(String Keyword) {
		this.keyword = Keyword;
	}

	public void setNewsid(String Newsid) {
		this.newsid = Newsid;
	}

	public void setOffice(int Office) {
		this.office = Office;
	}

	public void setTitle(String Title) {
		this.title = Title;
	}
}
