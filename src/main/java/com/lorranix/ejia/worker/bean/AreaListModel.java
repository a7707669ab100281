/*
 * Plain holder that pairs a list of AreaModel entries with a list of strings, exposed only through
 * getters and setters.
 */
package com.lorranix.ejia.worker.bean;

import java.util.List;

public class AreaListModel {

	private List<AreaModel> areaList;
	private List<String> list;

	public List<AreaModel> getAreaList() {
		return areaList;
	}

	public void setAreaList(List<AreaModel> areaList) {
		this.areaList = areaList;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
