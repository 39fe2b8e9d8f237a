/*
 * Serializable list item with an int id plus title, creator and creation time strings, all set
 * through setters.
 */
package peb.net.ctop.model;

import java.io.Serializable;

/**
 * 公告/新闻/规章制度/知识文档列表项结构体
 * 
 */
public class Menus implements Serializable {

	private static final long serialVersionUID = 2207185893431576054L;

	/**
	 * As a primitive int, newsid reads 0 until it is set.
	 */
	private int newsid;
	private String title;
	private String creater;
	private String createtime;

	public String getCreater() {
		return creater;
	}

	public String getCreatetime() {
		return createtime;
	}

	public int getNewsid() {
		return newsid;
	}

	public String getTitle() {
		return title;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setNewsid(int newsid) {
		this.newsid = newsid;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
