/*
 * Holds one moment tile read-only; the id and both counts are ints, reading 0 when never set.
 */
package com.bralazo.here.models;

/**
 * Tile of the moment lists (/listGandong.htm, /listMyGandong.htm).
 */
public class MovedMomentModel extends BaseModel {

	private int did;
	private String pic;
	private int count_comment;
	private int count_like;
	private String stampid;

	public int getDid() {
		return did;
	}

	public String getPic() {
		return pic;
	}

	public int getCount_comment() {
		return count_comment;
	}

	public int getCount_like() {
		return count_like;
	}

	public String getStampid() {
		return stampid;
	}
}
