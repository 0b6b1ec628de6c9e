package com.bralazo.here.models;

import java.util.List;

/**
 * City of the region picker (raw resource address): its name and its areas.
 */
public class City extends BaseModel {

	private String name;
	private List<String> areaList;

	public String getName() {
		return name;
	}

	public List<String> getAreaList() {
		return areaList;
	}
}
