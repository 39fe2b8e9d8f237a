/*
 * Serializable standard document category that orders by its sort field: compareTo parses both
 * sort strings as base-10 ints and returns their difference, so sort values "2" and "10" place 2
 * first, unlike string comparison.
 */
package peb.net.ctop.model;

import java.io.Serializable;

/**
 *  标准文档目录结构体
 * 
 */
public class DocCategory implements Serializable, Comparable {
	private static final long serialVersionUID = -3342240773446887720L;
	
	private String categoryid;
	private String categoryname;
	private String parentid;
	private String sort;
	private String havesub;
	
	/**
	 * Precondition: o must be a DocCategory and both sort values must parse as ints; otherwise
	 * ClassCastException or NumberFormatException is thrown.
	 */
	@Override
	public int compareTo(Object o) {
		DocCategory docCategory  = (DocCategory) o;
		
		return Integer.parseInt(this.sort)- Integer.parseInt(docCategory.sort);
		
	}
	
	public String getCategoryid() {
		return categoryid;
	}
	public String getCategoryname() {
		return categoryname;
	}
	public String getHavesub() {
		return havesub;
	}
	public String getParentid() {
		return parentid;
	}
	public String getSort() {
		return sort;
	}
	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}
	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
	public void setHavesub(String havesub) {
		this.havesub = havesub;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	
	
}
