/*
 * Plain string holder for one user, as the user and friend lists need it. Email, device id and
 * username are write-only here. Code reading an entity gets only the id, first and last name,
 * photo and city, each as the text it was set to.
 */
package com.entity;

/**
 * One user row of the user and friend lists.
 */
public class ShowUserEntity {
	private String id;
	private String email;
	private String deviceid;
	private String username;
	private String fname;
	private String lname;
	private String photo;
	private String city;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getLname() {
		return lname;
	}

	public void setLname(String lname) {
		this.lname = lname;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
