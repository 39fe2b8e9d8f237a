/*
 * A Serializable pair of classid and classname for one category. AgentFormCategorieAdapter
 * displays classname as the row text.
 */
package peb.net.ctop.model;

import java.io.Serializable;

public class AgentCategorieInfo implements Serializable {
	private static final long serialVersionUID = 7123316876966653689L;
	private String classid;
	private String classname;

	public String getClassid() {
		return classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

}
