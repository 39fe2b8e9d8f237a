/*
 * Serializable summary row for one mail in a list, with its id, title, sender id and name, send
 * time and status, all stored as strings behind plain accessors.
 */
package peb.net.ctop.model;

import java.io.Serializable;

/**
 * 邮件菜单结构体
 * 
 */
public class EmailMenu implements Serializable {

	private static final long serialVersionUID = -7320377034084100973L;

	private String mailid;
	private String senddate;// 发送时间
	private String senderid;// 发送人ID
	private String sendername;// 发送人姓名
	/**
	 * Any string is accepted; this class neither checks nor interprets the status values.
	 */
	private String status;// 状态
	private String title;
	
	
	public String getMailid() {
		return mailid;
	}
	public String getSenddate() {
		return senddate;
	}
	public String getSenderid() {
		return senderid;
	}
	public String getSendername() {
		return sendername;
	}
	public String getStatus() {
		return status;
	}
	public String getTitle() {
		return title;
	}
	public void setMailid(String mailid) {
		this.mailid = mailid;
	}
	public void setSenddate(String senddate) {
		this.senddate = senddate;
	}
	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}
	public void setSendername(String sendername) {
		this.sendername = sendername;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	
}
