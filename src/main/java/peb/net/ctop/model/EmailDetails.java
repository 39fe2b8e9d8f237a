/*
 * Serializable full view of one mail: sender, receivers, copy list, send date, title, body and
 * user name as strings, plus mailid, premail and nextmail, and a list of attachment strings.
 * Accessors read and write fields directly with no checks. receivers and copyto stay single
 * strings, so splitting them into individual recipients happens outside this class.
 */
package peb.net.ctop.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmailDetails implements Serializable {

	private static final long serialVersionUID = -724465549043447486L;
	private String content;
	private String copyto;
	private String mailid;
	private String nextmail;
	private String premail;
	private String receivers;
	private String senddate;
	private String sender;
	private String title;
	private String username;
	/**
	 * Starts as an empty ArrayList, so getAttach returns non-null until setAttach replaces it;
	 * callers may add to the returned list directly because it is the stored instance.
	 */
	private List<String> attach = new ArrayList<String>();

	public String getContent() {
		return content;
	}

	public String getCopyto() {
		return copyto;
	}

	public String getMailid() {
		return mailid;
	}

	public String getNextmail() {
		return nextmail;
	}

	public String getPremail() {
		return premail;
	}

	public String getReceivers() {
		return receivers;
	}

	public String getSenddate() {
		return senddate;
	}

	public String getSender() {
		return sender;
	}

	public String getTitle() {
		return title;
	}

	public String getUsername() {
		return username;
	}

	public void setContent(String Content) {
		this.content = Content;
	}

	public void setCopyto(String Copyto) {
		this.copyto = Copyto;
	}

	public void setMailid(String Mailid) {
		this.mailid = Mailid;
	}

	public void setNextmail(String Nextmail) {
		this.nextmail = Nextmail;
	}

	public void setPremail(String Premail) {
		this.premail = Premail;
	}

	public void setReceivers(String Receivers) {
		this.receivers = Receivers;
	}

	public void setSenddate(String Senddate) {
		this.senddate = Senddate;
	}

	public void setSender(String Sender) {
		this.sender = Sender;
	}

	public void setTitle(String Title) {
		this.title = Title;
	}

	public void setUsername(String Username) {
		this.username = Username;
	}

	public List<String> getAttach() {
		return attach;
	}

	/**
	 * Stores the given reference without copying, so later changes made by the caller show through
	 * getAttach.
	 */
	public void setAttach(List<String> attach) {
		this.attach = attach;
	}
}
