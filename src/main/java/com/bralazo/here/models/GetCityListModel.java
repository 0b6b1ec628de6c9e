/*
 * Pairs a full list of CityListModel entries with a separate recommended list of CityModel; both
 * are null until set and are stored without copying.
 */
package com.bralazo.here.models;

import java.util.List;

public class GetCityListModel extends BaseModel {
	
	private List<CityListModel> result;

	public List<CityListModel> getResult() {
		return result;
	}

	public void setResult(List<CityListModel> result) {
		this.result = result;
	}
	
	private List<CityModel> recommended_result;

	public List<CityModel> getRecommended_result() {
		return recommended_result;
	}

	public void setRecommended_result(List<CityModel> recommended_result) {
		this.recommended_result = recommended_result;
	}
	
}
