package com.bralazo.here.models;

import java.util.List;

/**
 * Province of the region picker (raw resource address): its name and its cities.
 */
public class Province extends BaseModel {

	private String name;
	private List<City> cityList;

	public String getName() {
		return name;
	}

	public List<City> getCityList() {
		return cityList;
	}
}
