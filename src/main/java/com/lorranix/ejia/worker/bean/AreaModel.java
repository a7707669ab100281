/*
 * Plain area record with an id, a name, a parent id and letter_index. Every field is a String and
 * stays null until it is set.
 */
package com.lorranix.ejia.worker.bean;

public class AreaModel {

	private String id;
	private String areaName;
	private String parentId;
	private String letter_index;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getLetter_index() {
		return letter_index;
	}

	public void setLetter_index(String letter_index) {
		this.letter_index = letter_index;
	}
}
