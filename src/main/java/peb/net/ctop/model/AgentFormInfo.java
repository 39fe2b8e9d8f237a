/*
 * A Serializable form-field entry holding a name, a display name, a value, an address, integer
 * flags and sizes, and an isArr flag. Its own formArr list of AgentFormInfo lets one entry hold
 * nested child entries, forming a tree.
 */
package peb.net.ctop.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AgentFormInfo implements Serializable {
	private static final long serialVersionUID = 7195158733895341264L;
	private String name;
	private String showname;
	/**
	 * office, muti and filesize are ints and read as 0 when unset.
	 */
	private int office;
	private String value;
	private String address;
	private int muti;
	private int filesize;
	/**
	 * A boolean field named isArr gives JavaBean accessors isArr() and setArr(), not getIsArr().
	 */
	private boolean isArr;
	/**
	 * Begins as an empty list, so the getter is non-null unless setFormArr is later given null.
	 */
	private ArrayList<AgentFormInfo> formArr = new ArrayList<AgentFormInfo>();

	public String getAddress() {
		return address;
	}

	public int getFilesize() {
		return filesize;
	}

	/**
	 * Returns the stored list itself, so edits through it change this entry.
	 */
	public ArrayList<AgentFormInfo> getFormArr() {
		return formArr;
	}

	public int getMuti() {
		return muti;
	}

	public String getName() {
		return name;
	}

	public int getOffice() {
		return office;
	}

	public String getShowname() {
		return showname;
	}

	public String getValue() {
		return value;
	}

	public boolean isArr() {
		return isArr;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setArr(boolean isArr) {
		this.isArr = isArr;
	}

	public void setFilesize(int filesize) {
		this.filesize = filesize;
	}

	/**
	 * Replaces the whole child list with the caller's list reference. Later changes to that list
	 * show up here.
	 */
	public void setFormArr(ArrayList<AgentFormInfo> formArr) {
		this.formArr = formArr;
	}

	public void setMuti(int muti) {
		this.muti = muti;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOffice(int office) {
		this.office = office;
	}

	public void setShowname(String showname) {
		this.showname = showname;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
