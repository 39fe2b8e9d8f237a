/*
 * Holds one pending form entry in a form that Java serialization can write. Every field is a
 * String that stays null until its setter is called; setters do no checking, and getters return
 * the stored reference unchanged.
 */
package peb.net.ctop.model;

import java.io.Serializable;

/**
 * 待办表单结构体
 * 
 */
public class AgentWaitedForm implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized instances be read back as long as the field set
	 * stays compatible; changing it makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 5406613262316542881L;
	private String action;
	private String actionid;
	private String actionname;
	/**
	 * Dates are kept as plain strings exactly as set, so parsing, comparing or formatting them is
	 * left to the code that reads them.
	 */
	private String arrivedate;
	private String fileType;
	private String fileid;
	private String flowid;
	private String founder;
	private String handle;
	private String instanceid;
	private String keyword;
	private String nodeid;
	private String remaintime;
	private String startdate;
	private String state;
	private String title;
	private String type;
	private String userid;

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

	public String getInstanceid() {
		return instanceid;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getNodeid() {
		return nodeid;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getTitle() {
		return title;
	}

	public String getUserid() {
		return userid;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setActionid(String actionid) {
		this.actionid = actionid;
	}

	public void setActionname(String actionname) {
		this.actionname = actionname;
	}

	public void setArrivedate(String arrivedate) {
		this.arrivedate = arrivedate;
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

	public void setFounder(String founder) {
		this.founder = founder;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public void setInstanceid(String instanceid) {
		this.instanceid = instanceid;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}

	public void setRemaintime(String remaintime) {
		this.remaintime = remaintime;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
