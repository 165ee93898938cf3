/*
 * Plain id, owning resource id and text of a single tag.
 */
package com.elvinia.tags.bean;

/**
 * One tag text of a resource.
 */
public class Tag {
	private int id;
	/**
	 * The DAOs' bulk delete and tag lookups use this to find the owning resource.
	 */
	private int resourceId;
	private String text;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public int getResourceId() {
		return resourceId;
	}
	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}
