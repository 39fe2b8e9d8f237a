/*
 * Serializable result record with file, flow, instance and node ids, a status, an isset code and a
 * message, plus a FlowSet. The FlowSet holds an ifnode code, a Node with lists of branch node ids
 * and names, and a list of Assign entries that in turn hold Processor candidates. FlowSet and Node
 * are non-static inner classes, so each belongs to an enclosing Continue, and the field
 * initialisers give every Continue one empty FlowSet with one empty Node.
 */
package peb.net.ctop.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Continue implements Serializable {
	private static final long serialVersionUID = 1L;

	public int file_id;
	public int file_type;
	public int flow_id;
	public int instance_id;
	public int isset;
	public String message;
	public int node_id;
	public int status;

	public class Node implements Serializable {
		public int nodeid;
		public String nodename;
		ArrayList<Integer> ifnode_ids = new ArrayList<Integer>();
		ArrayList<String> ifnode_names = new ArrayList<String>();

		public ArrayList<Integer> getIfnode_ids() {
			return ifnode_ids;
		}

		public ArrayList<String> getIfnode_names() {
			return ifnode_names;
		}

		public int getNodeid() {
			return nodeid;
		}

		public String getNodename() {
			return nodename;
		}

		public void setIfnode_ids(ArrayList<Integer> ifnode_ids) {
			this.ifnode_ids = ifnode_ids;
		}

		/**
		 * Appends rather than replaces: each string goes through Integer.parseInt, so {"3","7"}
		 * adds 3 and 7 after any existing entries; a null or non-numeric element throws
		 * NumberFormatException, leaving earlier elements already added.
		 */
		public void setIfnode_ids(String[] ifnode_ids) {
			for (int i = 0; i < ifnode_ids.length; i++) {
				this.ifnode_ids.add(Integer.parseInt(ifnode_ids[i]));
			}
		}

		public void setIfnode_names(ArrayList<String> ifnode_names) {
			this.ifnode_names = ifnode_names;
		}

		/**
		 * Same append behaviour as the String[] id overload, but without parsing, so null elements
		 * are added as null.
		 */
		public void setIfnode_names(String[] ifnode_names) {
			for (int i = 0; i < ifnode_names.length; i++) {
				this.ifnode_names.add(ifnode_names[i]);
			}
		}

		public void setNodeid(int nodeid) {
			this.nodeid = nodeid;
		}

		public void setNodename(String nodename) {
			this.nodename = nodename;
		}
	}

	public class FlowSet implements Serializable {
		public int ifnode;
		public ArrayList<Assign> assigns = new ArrayList<Assign>();
		/**
		 * Created together with the FlowSet, so getNode returns non-null unless setNode(null) was
		 * called.
		 */
		Node node = new Node();

		public ArrayList<Assign> getAssigns() {
			return assigns;
		}

		public int getIfnode() {
			return ifnode;
		}

		public Node getNode() {
			return node;
		}

		public void setAssigns(ArrayList<Assign> assigns) {
			this.assigns = assigns;
		}

		public void setIfnode(int ifnode) {
			this.ifnode = ifnode;
		}

		public void setNode(Node node) {
			this.node = node;
		}
	}

	/**
	 * Creating the FlowSet needs an enclosing Continue, which this instance field initialiser
	 * supplies when the Continue is constructed.
	 */
	public FlowSet flowSet = new FlowSet();

	public int getFile_id() {
		return file_id;
	}

	public int getFile_type() {
		return file_type;
	}

	public FlowSet getFlowSet() {
		return flowSet;
	}

	public int getFlow_id() {
		return flow_id;
	}

	public int getInstance_id() {
		return instance_id;
	}

	public int getIsset() {
		return isset;
	}

	public String getMessage() {
		return this.message;
	}

	public int getNode_id() {
		return node_id;
	}

	public int getStatus() {
		return status;
	}

	public void setFile_id(int file_id) {
		this.file_id = file_id;
	}

	public void setFile_type(int file_type) {
		this.file_type = file_type;
	}

	public void setFlowSet(FlowSet flowSet) {
		this.flowSet = flowSet;
	}

	public void setFlow_id(int flow_id) {
		this.flow_id = flow_id;
	}

	public void setInstance_id(int instance_id) {
		this.instance_id = instance_id;
	}

	public void setIsset(int isset) {
		this.isset = isset;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setNode_id(int node_id) {
		this.node_id = node_id;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
