package com.bralazo.here.models;

/**
 * A city: key (sent as the city parameter) and value (the name shown).
 */
public class CityModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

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
