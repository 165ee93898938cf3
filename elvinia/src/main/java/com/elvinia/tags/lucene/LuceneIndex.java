package com.elvinia.tags.lucene;

/**
 * A stored row that the Indexer is built from; ResourceDao.init loads every one.
 */
public class LuceneIndex {
	private int id;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
