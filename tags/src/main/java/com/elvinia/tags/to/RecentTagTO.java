/*
 * Pairs a tag with a count of how often its text occurs, and toString shows only the tag.
 */
package com.elvinia.tags.to;

public class RecentTagTO {
	private int count;
	private TagTO tag;
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	
	public TagTO getTag() {
		return tag;
	}
	public void setTag(TagTO tag) {
		this.tag = tag;
	}
	
	@Override
	public String toString() {
		return tag.toString();
	}
}
