/*
 * A Serializable bean for one form's detail. It has identifier strings for node, instance, user,
 * action, flow, file and task instance, plus a status and a process comment, and a list of
 * AgentFormInfo entries holding the form's fields. The list is created empty and has no setter, so
 * callers fill it through getFormArr.
 */
package peb.net.ctop.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AgentFormDetailInfo implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized copies compatible across builds while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 7195158733895341264L;
	private String netcomid;
	private String nodeid;
	private String formstatus;
	private String instanceid;
	private String userid;
	private String status;
	private String actionid;
	private String fileType;
	private String flowid;
	private String fileid;
	private String processComment;
	/**
	 * Starts as an empty ArrayList, so getFormArr never returns null. Because ArrayList and
	 * AgentFormInfo are Serializable, the nested entries serialize along with this object.
	 */
	private ArrayList<AgentFormInfo> formArr = new ArrayList<AgentFormInfo>();
	private String task_instance_id;
	
	public String getProcessComment() {
		return processComment;
	}

	public void setProcessComment(String processComment) {
		this.processComment = processComment;
	}

	public String getActionid() {
		return actionid;
	}

	public String getFileType() {
		return fileType;
	}

	public String getFileid() {
		return fileid;
	}

	public String getFlowid() {
		return flowid;
	}

	/**
	 * Returns the live list, not a copy. Adding to or clearing the result changes this object's
	 * contents directly.
	 */
	public ArrayList<AgentFormInfo> getFormArr() {
		return formArr;
	}

	public String getFormstatus() {
		return formstatus;
	}

	public String getInstanceid() {
		return instanceid;
	}

	public String getNetcomid() {
		return netcomid;
	}

	public String getNodeid() {
		return nodeid;
	}

	public String getStatus() {
		return status;
	}

	public String getUserid() {
		return userid;
	}

	public void setActionid(String actionid) {
		this.actionid = actionid;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public void setFlowid(String flowid) {
		this.flowid = flowid;
	}

	public void setFormstatus(String formstatus) {
		this.formstatus = formstatus;
	}

	public void setInstanceid(String instanceid) {
		this.instanceid = instanceid;
	}

	public void setNetcomid(String netcomid) {
		this.netcomid = netcomid;
	}

	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * task_instance_id is declared last, and its setter comes before its getter, after the other
	 * accessors.
	 */
	public void setTask_instance_id(String task_instance_id) {
		this.task_instance_id = task_instance_id;
	}

	public String getTask_instance_id() {
		return task_instance_id;
	}

}
