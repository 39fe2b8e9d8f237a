/*
 * Serializable assignment entry for one node, holding its id, name, a type code and a list of
 * Processor candidates; the fields are public, so callers may also read or write them directly.
 */
package peb.net.ctop.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class Assign implements Serializable {
	private static final long serialVersionUID = 1L;
	public int nodeid;
	public String nodename;
	public int stype;
	public List<Processor> processors = new LinkedList<Processor>();

	public int getNodeid() {
		return nodeid;
	}

	public String getNodename() {
		return nodename;
	}

	public List<Processor> getProcessors() {
		return processors;
	}

	public int getStype() {
		return stype;
	}

	public void setNodeid(int Nodeid) {
		this.nodeid = Nodeid;
	}

	public void setNodename(String Nodename) {
		this.nodename = Nodename;
	}

	/**
	 * Appends one Processor to the current list instead of replacing it; passing the same object
	 * twice stores it twice.
	 */
	public void setProcessors(Processor processor) {
		this.processors.add(processor);
	}
	
	/**
	 * Replaces the list reference; later single-item calls append to the list passed in here, and
	 * passing null makes them throw NullPointerException.
	 */
	public void setProcessors(List<Processor> processors) {
		this.processors = processors;
	}

	public void setStype(int Stype) {
		this.stype = Stype;
	}

}
