package com.bralazo.here.models;

/**
 * 城市：key 为请求参数 city，value 为显示名称
 */
public class CityModel extends BaseModel {
	private String key = "";
	private String value = "";

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
