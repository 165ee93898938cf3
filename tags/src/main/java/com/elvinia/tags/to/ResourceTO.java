/*
 * Mirrors Resource field for field, with TagTO in place of Tag, so the DAO can copy between the
 * two one property at a time.
 */
package com.elvinia.tags.to;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A resource as callers of the tag service see it.
 */
public class ResourceTO {
	/**
	 * Zero means unsaved, and saveResource inserts in that case and updates when the id is
	 * positive.
	 */
	private int id;
	private String uri;
	private List<TagTO> tags = new ArrayList<TagTO>();
	/**
	 * On an update this value is kept from the object, and only inserts set it anew.
	 */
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
	
	public List<TagTO> getTags() {
		return tags;
	}
	public void setTags(List<TagTO> tags) {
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
