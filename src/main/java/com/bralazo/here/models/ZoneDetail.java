/*
 * Mutable detail record for a zone with text fields, a coordinate string, a nested
 * CommonDetailDate, a SpotItem list and picture strings, all behind plain getters and setters.
 * getlat and getlon derive numbers from coordxy by splitting it on commas and parsing one part
 * each.
 */
package com.bralazo.here.models;

import java.util.List;

/**
 * 类：区域详情
 * 功能说明：获取区域详细信息
 */
public class ZoneDetail extends BaseModel {

	private String lideid;
	private String opentime;
	private String tags;
	/**
	 * getlat parses the part before the first comma and getlon the second part, so "30.5,114.3"
	 * gives 30.5 and 114.3.
	 */
	private String coordxy;
	private String address;
	
	
	public String getLideid() {
		return lideid;
	}

	public void setLideid(String lideid) {
		this.lideid = lideid;
	}

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getCoordxy() {
		return coordxy;
	}

	public void setCoordxy(String coordxy) {
		this.coordxy = coordxy;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	private CommonDetailDate commonDetailDate;
	
	public CommonDetailDate getCommonDetailDate() {
		return commonDetailDate;
	}

	public void setCommonDetailDate(CommonDetailDate commonDetailDate) {
		this.commonDetailDate = commonDetailDate;
	}
	
	/**
	 * Null until set; the setter keeps the given list without copying.
	 */
	private List<SpotItem> spots;

	public List<SpotItem> getSpots() {
		return spots;
	}

	public void setSpots(List<SpotItem> spots) {
		this.spots = spots;
	}

	private String best_trip;
	private List<String> pic;
	private String content;
	private String title;
	private String distance;
	
	public String getBest_trip() {
		return best_trip;
	}

	public void setBest_trip(String best_trip) {
		this.best_trip = best_trip;
	}

	public List<String> getPic() {
		return pic;
	}

	public void setPic(List<String> pic) {
		this.pic = pic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
	
	public double getlat(){
		// Throws NullPointerException if coordxy is null and NumberFormatException if the first
		// part is not a number.
		double lat  = Double.parseDouble(coordxy.split(",")[0]);
		return lat;
	}
	
	public double getlon(){
		// With no comma the split yields one element, so index 1 throws
		// ArrayIndexOutOfBoundsException.
		double lon = Double.parseDouble(coordxy.split(",")[1]);
		return lon;
	}
}
