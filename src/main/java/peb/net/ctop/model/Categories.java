/*
 * Serializable wrapper tying a user id and name to a list of Categorie entries; there is no setter
 * for the list, so callers fill the mutable ArrayList that getCategories returns, which starts
 * empty rather than null.
 */
package peb.net.ctop.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 具体文档结构体目录
 * 
 * 
 */
public class Categories implements Serializable {

	private static final long serialVersionUID = -8210583581858354960L;
	private String userid;
	private String username;

	private ArrayList<Categorie> categories = new ArrayList<Categorie>();

	public ArrayList<Categorie> getCategories() {
		return categories;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUserid(String Userid) {
		this.userid = Userid;
	}

	public void setUsername(String Username) {
		this.username = Username;
	}
}
