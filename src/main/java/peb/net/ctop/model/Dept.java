/*
 * Serializable department node. childs is an untyped list for sub-departments and people; each
 * instance creates its own empty list and hands it out by reference, so callers add to it
 * directly.
 */
package peb.net.ctop.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 部门结构体(通讯录树节点,childs为下级部门与人员)
 * 
 */
public class Dept implements Serializable {

	private static final long serialVersionUID = 3920374516520917718L;

	private String deptflag;
	private String id;
	private String name;
	private String sort;
	private ArrayList<Object> childs = new ArrayList<Object>();

	public ArrayList<Object> getChilds() {
		return childs;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSort() {
		return sort;
	}

	public void setDeptflag(String deptflag) {
		this.deptflag = deptflag;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	@Override
	public String toString() {
		// Returns the name, so widgets that render items through toString show it; the result is
		// null when no name was set.
		return this.getName();
	}
}
