/*
 * Holds one list row read-only: the id and the four counts are ints, while distance and the other
 * text stay strings. With no setters, any int the data never sets reads 0 and any string reads
 * null.
 */
package com.bralazo.here.models;

/**
 * Row of the let's-go list (/listLetsgo.htm).
 */
public class LetsGoModel extends BaseModel {

	private int lgid;
	private String title;
	private String pic;
	private String distance;
	private String summary;
	private int count_collect;
	private int count_comment;
	private int count_like;
	private int count_share;
	private String stampid;

	public int getLgid() {
		return lgid;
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

	public String getSummary() {
		return summary;
	}

	public int getCount_collect() {
		return count_collect;
	}

	public int getCount_comment() {
		return count_comment;
	}

	public int getCount_like() {
		return count_like;
	}

	public int getCount_share() {
		return count_share;
	}

	public String getStampid() {
		return stampid;
	}
}
