/*
 * Holds a spot's id, title and picture as read-only fields, with no setters.
 */
package com.bralazo.here.models;

/**
 * A spot inside a zone (ZoneDetail.spots).
 */
public class SpotItem extends BaseModel {

	private String spotid;
	private String title;
	private String pic;

	public String getSpotid() {
		return spotid;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}
}
