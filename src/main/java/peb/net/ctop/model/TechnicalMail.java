/*
 * Serializable mailbox summary with its id, name, type and two counts, allnum and noread, held as
 * strings; arithmetic on the counts needs parsing by the caller, and this class does not reject
 * null or non-numeric values.
 */
package peb.net.ctop.model;

import java.io.Serializable;

/**
 * 公文表
 * 
 */
public class TechnicalMail implements Serializable {

	private static final long serialVersionUID = -9055908859560840115L;
	private String allnum;
	private String mailboxname;
	private String mailid;
	private String noread;
	private String type;

	public String getAllnum() {
		return allnum;
	}

	public String getMailboxname() {
		return mailboxname;
	}

	public String getMailid() {
		return mailid;
	}

	public String getNoread() {
		return noread;
	}

	public String getType() {
		return type;
	}

	public void setAllnum(String Allnum) {
		this.allnum = Allnum;
	}

	public void setMailboxname(String Mailboxname) {
		this.mailboxname = Mailboxname;
	}

	public void setMailid(String Mailid) {
		this.mailid = Mailid;
	}

	public void setNoread(String Noread) {
		this.noread = Noread;
	}

	public void setType(String Type) {
		this.type = Type;
	}
}
