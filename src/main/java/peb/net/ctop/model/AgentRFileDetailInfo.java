/*
 * A Serializable bean with the details of one file record of another kind. It holds identifiers,
 * title and keyword, handling text and comments, a set of date strings, level strings and source
 * fields. It has only private fields with matching getters and setters and no logic. Dates and
 * levels are kept as raw Strings, and nothing converts or validates them.
 */
package peb.net.ctop.model;

import java.io.Serializable;

public class AgentRFileDetailInfo implements Serializable {
	/**
	 * The fixed serialVersionUID ties serialized copies to this class. Removing or retyping fields
	 * can still break reading old copies.
	 */
	private static final long serialVersionUID = 6128142441791875405L;
	/**
	 * Unlike AgentCFileDetailInfo, the names here are camelCase (fileId, nodeId, instanceId). Code
	 * that moves values between the two classes has to map the names by hand.
	 */
	private String fileId;
	private String title;
	private String keyword;
	/**
	 * fileSize and office are the only int fields. They default to 0, and all other fields default
	 * to null.
	 */
	private int fileSize;
	private String actionId;
	private String nodeId;
	private String formstatus;
	private String instanceId;
	private String flowId;
	private String fileType;
	private String userDbConn;
	/**
	 * handle, comment and contentText are free text stored as given.
	 */
	private String handle;
	private String comment;
	private String contentText;
	private int office;
	/**
	 * finishDate, receiveDate and banjieDate are plain Strings. Nothing here parses them, so any
	 * format the source supplies is kept unchanged.
	 */
	private String finishDate;
	private String rfileWord;
	private String receiveDate;
	private String banjieDate;
	/**
	 * secretLevel and urgentLevel are Strings rather than numbers or enums, so no range of allowed
	 * values is enforced.
	 */
	private String secretLevel;
	private String urgentLevel;
	/**
	 * comeUnit and comeWord are stored as received.
	 */
	private String comeUnit;
	private String comeWord;

	/**
	 * processComment is declared apart from the other fields, and its accessors come first in the
	 * class.
	 */
	private String processComment;
	
	public String getProcessComment() {
		return processComment;
	}

	public void setProcessComment(String processComment) {
		this.processComment = processComment;
	}

	public String getActionId() {
		return actionId;
	}

	public String getBanjieDate() {
		return banjieDate;
	}

	public String getComeUnit() {
		return comeUnit;
	}

	public String getComeWord() {
		return comeWord;
	}

	public String getComment() {
		return comment;
	}

	public String getContentText() {
		return contentText;
	}

	public String getFileId() {
		return fileId;
	}

	/**
	 * Returns 0 when no size was ever set.
	 */
	public int getFileSize() {
		return fileSize;
	}

	public String getFileType() {
		return fileType;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public String getFlowId() {
		return flowId;
	}

	public String getFormstatus() {
		return formstatus;
	}

	public String getHandle() {
		return handle;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getNodeId() {
		return nodeId;
	}

	/**
	 * Returns 0 if office was never set.
	 */
	public int getOffice() {
		return office;
	}

	public String getReceiveDate() {
		return receiveDate;
	}

	public String getRfileWord() {
		return rfileWord;
	}

	public String getSecretLevel() {
		return secretLevel;
	}

	public String getTitle() {
		return title;
	}

	public String getUrgentLevel() {
		return urgentLevel;
	}

	public String getUserDbConn() {
		return userDbConn;
	}

	/**
	 * The setters below only assign the reference or value, with no validation, trimming or
	 * copying.
	 */
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}

	public void setBanjieDate(String banjieDate) {
		this.banjieDate = banjieDate;
	}

	public void setComeUnit(String comeUnit) {
		this.comeUnit = comeUnit;
	}

	public void setComeWord(String comeWord) {
		this.comeWord = comeWord;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/**
	 * Accepts any int, including negative sizes.
	 */
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}

	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	public void setFormstatus(String formstatus) {
		this.formstatus = formstatus;
	}

	public void setHandle(String handle) {
		this.handle = handle;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * office must already be an int, so any conversion from text happens in the caller.
	 */
	public void setOffice(int office) {
		this.office = office;
	}

	public void setReceiveDate(String receiveDate) {
		this.receiveDate = receiveDate;
	}

	public void setRfileWord(String rfileWord) {
		this.rfileWord = rfileWord;
	}

	public void setSecretLevel(String secretLevel) {
		this.secretLevel = secretLevel;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrgentLevel(String urgentLevel) {
		this.urgentLevel = urgentLevel;
	}

	/**
	 * userDbConn is the last setter. Like the rest, it accepts null.
	 */
	public void setUserDbConn(String userDbConn) {
		this.userDbConn = userDbConn;
	}
}
