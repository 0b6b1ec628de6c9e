package com.bralazo.here.models;

/**
 * A place found by /find.htm; x and y are its position on the screen, set by DescoverActivity.
 */
public class DiscoverItem extends BaseModel {

	private String name;
	private String lat;
	private String lon;
	private int x;
	private int y;

	public String getName() {
		return name;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
