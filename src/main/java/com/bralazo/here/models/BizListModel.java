/*
 * Holds one seller row as read-only strings; with no setters, values arrive only through code that
 * writes the private fields directly, and unset fields stay null.
 */
package com.bralazo.here.models;

/**
 * Row of the seller list (/listSeller.htm).
 */
public class BizListModel extends BaseModel {

	private String sellerid;
	private String title;
	private String pic;
	private String distance;
	private String price;
	private String type;
	private String feature;
	private String stampid;

	public String getSellerid() {
		return sellerid;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getDistance() {
		return distance;
	}

	public String getPrice() {
		return price;
	}

	public String getType() {
		return type;
	}

	public String getFeature() {
		return feature;
	}

	public String getStampid() {
		return stampid;
	}
}
