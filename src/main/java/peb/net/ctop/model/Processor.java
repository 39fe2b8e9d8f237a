/*
 * Serializable candidate entry inside an Assign, holding a selected flag and two arrays of
 * processor ids and names; the arrays are stored and returned by reference, so edits to them are
 * shared with the caller.
 */
package peb.net.ctop.model;

import java.io.Serializable;

public class Processor implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Public and false by default; setCheck and direct writes change the same field.
	 */
	public boolean isCheck;// 是否被选择
	public String[] processor_ids;
	public String[] processor_names;

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String[] getProcessor_ids() {
		return processor_ids;
	}

	public void setProcessor_ids(String[] processor_ids) {
		this.processor_ids = processor_ids;
	}

	public String[] getProcessor_names() {
		return processor_names;
	}

	public void setProcessor_names(String[] processor_names) {
		this.processor_names = processor_names;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
