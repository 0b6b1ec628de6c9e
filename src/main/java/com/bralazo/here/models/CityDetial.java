/*
 * Holds a city story as read-only fields plus a shared detail block, which is the only settable
 * field and stays null until setCommonDetailDate is called.
 */
package com.bralazo.here.models;

import java.util.List;

/**
 * City story (/city_detail.htm); commonDetailDate is filled by DataProvider.getCityDetail.
 */
public class CityDetial extends BaseModel {

	private String id;
	private String city_name;
	private String best_trip;
	private String content;
	private List<String> pics;
	private CommonDetailDate commonDetailDate;

	public String getId() {
		return id;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getBest_trip() {
		return best_trip;
	}

	public String getContent() {
		return content;
	}

	public List<String> getPics() {
		return pics;
	}

	public CommonDetailDate getCommonDetailDate() {
		return commonDetailDate;
	}

	public void setCommonDetailDate(CommonDetailDate commonDetailDate) {
		this.commonDetailDate = commonDetailDate;
	}
}
