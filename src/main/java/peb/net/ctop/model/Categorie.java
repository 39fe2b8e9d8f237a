/*
 * Serializable node in the download category tree: each entry carries its own categoryid and
 * points to its parent through parentid, while havesub is a string flag whose values this class
 * never checks.
 */
package peb.net.ctop.model;

import java.io.Serializable;

/**
 * 文档下载结构体节点
 * 
 */
public class Categorie implements Serializable {

	private static final long serialVersionUID = -1755734535563086743L;
	private String categoryid;
	private String categoryname;
	private String parentid;
	private String havesub;


	public String getHavesub() {
		return havesub;
	}

	public void setHavesub(String havesub) {
		this.havesub = havesub;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public String getParentid() {
		return parentid;
	}

	public void setCategoryid(String Categoryid) {
		this.categoryid = Categoryid;
	}

	public void setCategoryname(String Categoryname) {
		this.categoryname = Categoryname;
	}

	public void setParentid(String Parentid) {
		this.parentid = Parentid;
	}
}
