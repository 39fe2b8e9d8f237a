/*
 * Serializable basic user record of id, name, login name and sort key, all strings; toString
 * returns the name, so anything that renders these objects through toString shows the person's
 * name.
 */
package peb.net.ctop.model;

import java.io.Serializable;

/**
 *	 用户基本信息结构体
 * 
 */
public class Personnel implements Serializable{
	private static final long serialVersionUID = 6496972321942712949L;
	
	private String sort;
    private String id;
    private String name;
    private String loginname;
	public String getId() {
		return id;
	}
	public String getLoginname() {
		return loginname;
	}

	public String getName() {
		return name;
	}

	public String getSort() {
		return sort;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
	
	/**
	 * Passes getName straight through, so it returns null when no name was set.
	 */
	@Override
	public String toString() {
		return this.getName();
	}
	
}
