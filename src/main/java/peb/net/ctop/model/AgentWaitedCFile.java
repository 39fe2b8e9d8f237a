/*
 * Serializable record for one pending file entry: ids, size and office as ints, and names, dates,
 * state, remaining time and user id as strings. Each getter and setter touches only its own field,
 * with no checks or conversion. Setter parameters are capitalised, so they never shadow the
 * lower-case fields they assign.
 */
package peb.net.ctop.model;

import java.io.Serializable;

/**
 * 签收文件结构体
 * 
 */
public class AgentWaitedCFile implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it breaks deserialization of instances
	 * written before the change.
	 */
	private static final long serialVersionUID = -3007391104774819552L;
	private String action;
	/**
	 * The int ids read as 0 until set, so a 0 actionid, fileid, flowid, instanceid or nodeid
	 * cannot be told apart from one that was never filled in.
	 */
	private int actionid;
	private String actionname;
	private String address;
	private String arrivedate;
	private String fileType;
	private int fileid;
	private int filesize;
	private int flowid;
	private String founder;
	private String handle;
	private int instanceid;
	private int nodeid;
	private int office;
	/**
	 * Times and dates are kept as plain strings, so any parsing, comparison or countdown on them
	 * happens outside this class.
	 */
	private String remaintime;
	private String startdate;
	private String state;
	private String title;
	private String type;
	private String userid;

	public String getAction() {
		return action;
	}

	public int getActionid() {
		return actionid;
	}

	public String getActionname() {
		return actionname;
	}

	public String getAddress() {
		return address;
	}

	public String getArrivedate() {
		return arrivedate;
	}

	public String getFileType() {
		return fileType;
	}

	public int getFileid() {
		return fileid;
	}

	public int getFilesize() {
		return filesize;
	}

	public int getFlowid() {
		return flowid;
	}

	public String getFounder() {
		return founder;
	}

	public String getHandle() {
		return handle;
	}

	public int getInstanceid() {
		return instanceid;
	}

	public int getNodeid() {
		return nodeid;
	}

	public int getOffice() {
		return office;
	}

	public String getRemaintime() {
		return remaintime;
	}

	public String getStartdate() {
		return startdate;
	}

	public String getState() {
		return state;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUserid() {
		return userid;
	}

	/**
	 * Because the parameter name differs from the field by case, the assignment reaches the field
	 * even without this; the same pattern holds for every setter below.
	 */
	public void setAction(String Action) {
		this.action = Action;
	}

	public void setActionid(int Actionid) {
		this.actionid = Actionid;
	}

	public void setActionname(String Actionname) {
		this.actionname = Actionname;
	}

	public void setAddress(String Address) {
		this.address = Address;
	}

	public void setArrivedate(String Arrivedate) {
		this.arrivedate = Arrivedate;
	}

	public void setFileType(String FileType) {
		this.fileType = FileType;
	}

	public void setFileid(int Fileid) {
		this.fileid = Fileid;
	}

	public void setFilesize(int Filesize) {
		this.filesize = Filesize;
	}

	public void setFlowid(int Flowid) {
		this.flowid = Flowid;
	}

	public void setFounder(String Founder) {
		this.founder = Founder;
	}

	public void setHandle(String Handle) {
		this.handle = Handle;
	}

	public void setInstanceid(int Instanceid) {
		this.instanceid = Instanceid;
	}

	public void setNodeid(int Nodeid) {
		this.nodeid = Nodeid;
	}

	public void setOffice(int Office) {
		this.office = Office;
	}

	public void setRemaintime(String Remaintime) {
		this.remaintime = Remaintime;
	}

	public void setStartdate(String Startdate) {
		this.startdate = Startdate;
	}

	public void setState(String State) {
		this.state = State;
	}

	public void setTitle(String Title) {
		this.title = Title;
	}

	public void setType(String Type) {
		this.type = Type;
	}

	public void setUserid(String Userid) {
		this.userid = Userid;
	}
}
