/*
 * A Serializable bean holding the details of one file record: title, keyword, file and flow
 * identifiers, maker fields, status, handling text and comments. It has only private fields with
 * plain getters and setters and no logic. Every value is kept as it is set, with no checks.
 */
package peb.net.ctop.model;

import java.io.Serializable;

public class AgentCFileDetailInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field set stays
	 * compatible. If it changes, earlier serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = -3349920834862618737L;
	/**
	 * With no constructor declared, instances start from the implicit no-argument one, and every
	 * String field is null until its setter runs.
	 */
	private String title;
	private String keyword;
	private String file_id;
	private String file_type;//发文类型
	private String efile_type;
	/**
	 * fileSize and office are ints, so an unset value reads back as 0 rather than null. Callers
	 * cannot tell "not set" apart from a real zero.
	 */
	private int fileSize;
	private int office;
	private String address;
	/**
	 * The three make_ fields are free-form Strings. make_date is not parsed or checked as a date.
	 */
	private String make_user;
	private String make_dept;
	private String make_date;
	private String formstatus;
	private String node_id;//节点id
	private String instanceid;
	private String flow_id;
	/**
	 * exec, use_db_conn and handle are kept as opaque Strings with no meaning given inside this
	 * class.
	 */
	private String exec;
	private String use_db_conn;
	private String handle;
	private String comment;
	private String content_text;
	private String actionid;
	/**
	 * processComment has its own getter and setter placed first, apart from the alphabetical
	 * accessor list below.
	 */
	private String processComment;
	
	
	public String getProcessComment() {
		return processComment;
	}
	public void setProcessComment(String processComment) {
		this.processComment = processComment;
	}
	/**
	 * actionid has both a getter and a setter. Its setter sits with the other setters further
	 * down.
	 */
	public String getActionid() {
		return actionid;
	}
	public String getAddress() {
		return address;
	}
	public String getComment() {
		return comment;
	}
	public String getContent_text() {
		return content_text;
	}
	public String getEfile_type() {
		return efile_type;
	}
	public String getExec() {
		return exec;
	}
	/**
	 * Returns the int as stored, 0 if never set.
	 */
	public int getFileSize() {
		return fileSize;
	}
	public String getFile_id() {
		return file_id;
	}
	public String getFile_type() {
		return file_type;
	}
	public String getFlow_id() {
		return flow_id;
	}
	public String getFormstatus() {
		return formstatus;
	}
	public String getHandle() {
		return handle;
	}
	public String getInstanceid() {
		return instanceid;
	}
	public String getKeyword() {
		return keyword;
	}
	public String getMake_date() {
		return make_date;
	}
	public String getMake_dept() {
		return make_dept;
	}
	public String getMake_user() {
		return make_user;
	}
	public String getNode_id() {
		return node_id;
	}
	public int getOffice() {
		return office;
	}
	public String getTitle() {
		return title;
	}
	public String getUse_db_conn() {
		return use_db_conn;
	}
	/**
	 * The setters simply assign. They do no trimming or null checks and do not copy the values.
	 */
	public void setActionid(String actionid) {
		this.actionid = actionid;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public void setContent_text(String content_text) {
		this.content_text = content_text;
	}
	public void setEfile_type(String efile_type) {
		this.efile_type = efile_type;
	}
	public void setExec(String exec) {
		this.exec = exec;
	}
	/**
	 * Any int is accepted, including negative values.
	 */
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}
	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}
	public void setFlow_id(String flow_id) {
		this.flow_id = flow_id;
	}
	public void setFormstatus(String formstatus) {
		this.formstatus = formstatus;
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
	public void setMake_date(String make_date) {
		this.make_date = make_date;
	}
	public void setMake_dept(String make_dept) {
		this.make_dept = make_dept;
	}
	public void setMake_user(String make_user) {
		this.make_user = make_user;
	}
	public void setNode_id(String node_id) {
		this.node_id = node_id;
	}
	/**
	 * office is stored as an int like fileSize, so parsing from text has to happen before this
	 * call.
	 */
	public void setOffice(int office) {
		this.office = office;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUse_db_conn(String use_db_conn) {
		this.use_db_conn = use_db_conn;
	}
}
