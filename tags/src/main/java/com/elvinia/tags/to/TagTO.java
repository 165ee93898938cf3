/*
 * Carries the id, resource id and text of a tag between the DAO and its callers.
 */
package com.elvinia.tags.to;

/**
 * A tag as callers of the tag service see it.
 */
public class TagTO {
	private int id;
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
	
	/**
	 * Returns the text alone, so a tag list prints as [java, lucene] in the tests.
	 */
	@Override
	public String toString() {
		return text;
	}
}
