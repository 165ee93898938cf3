/*
 * Holds the id, URI, tag list and create and last-update dates of one resource as plain
 * properties.
 */
package com.elvinia.tags.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A tagged URI, stored by Hibernate with its tags.
 */
public class Resource {
	/**
	 * Zero until stored, and both DAOs' saveResource methods treat a positive id as an existing
	 * row.
	 */
	private int id;
	private String uri;
	/**
	 * Starts empty, so getTags returns a list unless setTags was passed null.
	 */
	private List<Tag> tags = new ArrayList<Tag>();
	private Date createDate;
	private Date lastUpdateDate;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	
	public List<Tag> getTags() {
		return tags;
	}
	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}
	
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	public Date getLastUpdateDate() {
		return lastUpdateDate;
	}
	public void setLastUpdateDate(Date lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}
}
