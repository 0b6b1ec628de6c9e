package com.bralazo.here.models;

import java.util.List;

/**
 * One section of the city list: the index letter and its cities.
 */
public class CityListModel extends BaseModel {

	private String letter;
	private List<CityModel> citys;

	public String getLetter() {
		return letter;
	}

	public List<CityModel> getCitys() {
		return citys;
	}
}
