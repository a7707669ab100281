/*
 * City entry used by SortAdapter and PinyinComparator. sortLetters drives both the A to Z order,
 * with "#" sorted last, and the letter headers, whose check reads its first character.
 */
package com.lorranix.ejia.worker.bean;

import java.io.Serializable;

public class SortModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String parentId;
	private String sortLetters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
