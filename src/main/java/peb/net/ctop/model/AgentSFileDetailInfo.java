/*
 * Serializable value object holding the detail fields of one file record: identifiers, title,
 * levels, opinions, circulation names and dates, all as strings except the two int fields fileSize
 * and office. Every accessor reads or writes exactly one field, with no validation, trimming or
 * conversion, so callers get back what was stored, including null. Unlike AgentWaitedCFile, the
 * flow, instance, node and file ids are strings here, so the caller must convert values passed
 * between the two types.
 */
package peb.net.ctop.model;

import java.io.Serializable;

public class AgentSFileDetailInfo implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized before the
	 * change fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 4907721804552015061L;
	/**
	 * Every String field starts as null until its setter is called; nothing in the class supplies
	 * defaults.
	 */
	private String actionId;// 办公动作ID 
	private String flowId;// 流程号ID  
	private String comeUnit;// 来文单位  
	private String handle;// 办理意见  
	private String processComment;//流程审批意见
	private String title;//标题信息
	private String comment;//备注
	private String secretLevel;//秘密级别
	private String urgentLevel;//紧急级别 
	private String keyword;//关键字
	
	public String getProcessComment() {
		return processComment;
	}
	public void setProcessComment(String processComment) {
		this.processComment = processComment;
	}
	public String getActionId() {
		return actionId;
	}
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	public String getComeUnit() {
		return comeUnit;
	}
	public void setComeUnit(String comeUnit) {
		this.comeUnit = comeUnit;
	}
	public String getComeWord() {
		return comeWord;
	}
	public void setComeWord(String comeWord) {
		this.comeWord = comeWord;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getContentText() {
		return contentText;
	}
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}
	public String getFileId() {
		return fileId;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
	/**
	 * Returns 0 when setFileSize was never called, because an int field cannot be null, so callers
	 * cannot tell an unset value from a stored zero.
	 */
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getFlowId() {
		return flowId;
	}
	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}
	public String getFormstatus() {
		return formstatus;
	}
	public void setFormstatus(String formstatus) {
		this.formstatus = formstatus;
	}
	public String getHandle() {
		return handle;
	}
	public void setHandle(String handle) {
		this.handle = handle;
	}
	public String getImportantLevel() {
		return importantLevel;
	}
	public void setImportantLevel(String importantLevel) {
		this.importantLevel = importantLevel;
	}
	public String getInstanceId() {
		return instanceId;
	}
	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getMakeDate() {
		return makeDate;
	}
	public void setMakeDate(String makeDate) {
		this.makeDate = makeDate;
	}
	public String getMaker() {
		return maker;
	}
	public void setMaker(String maker) {
		this.maker = maker;
	}
	public String getMakerDepName() {
		return makerDepName;
	}
	public void setMakerDepName(String makerDepName) {
		this.makerDepName = makerDepName;
	}
	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	/**
	 * Same default as fileSize: an office that was never set reads as 0.
	 */
	public int getOffice() {
		return office;
	}
	public void setOffice(int office) {
		this.office = office;
	}
	public String getRfile() {
		return rfile;
	}
	public void setRfile(String rfile) {
		this.rfile = rfile;
	}
	public String getRfileIn() {
		return rfileIn;
	}
	public void setRfileIn(String rfileIn) {
		this.rfileIn = rfileIn;
	}
	public String getSecretLevel() {
		return secretLevel;
	}
	public void setSecretLevel(String secretLevel) {
		this.secretLevel = secretLevel;
	}
	public String getSfileWord() {
		return sfileWord;
	}
	public void setSfileWord(String sfileWord) {
		this.sfileWord = sfileWord;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrgentLevel() {
		return urgentLevel;
	}
	public void setUrgentLevel(String urgentLevel) {
		this.urgentLevel = urgentLevel;
	}
	/**
	 * Static accessor for the serialization version; it is not an instance property of the bean.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * These fields are declared after the accessors that use them; Java resolves field names
	 * across the whole class body, so the placement has no effect on behavior.
	 */
	private String comeWord;// 来文字号  
	private String contentText;// 主要内容 
	private String fileId;// 文件ID  
	private int fileSize;// 页数  
	private String fileType;// 文件类型  
	private String formstatus;// 表单状态 
	private String importantLevel;//重要级别
	private String instanceId;// 流程实例ID
	private String makeDate;// 成文日期  
	private String maker;// 拟办人员  
	private String makerDepName;// 拟办处室 
	private String nodeId;// 流程节点ID  
	private int office; //办公类型 
	private String rfile;// 传阅人员  
	private String rfileIn;//内部传阅人
	private String sfileWord;//发文文号


}
