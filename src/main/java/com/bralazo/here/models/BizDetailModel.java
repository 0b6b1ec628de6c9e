/*
 * Holds one seller's detail as read-only fields plus a shared detail block that only
 * setCommonDetailDate fills; getlat and getlon derive coordinates from coordxy.
 */
package com.bralazo.here.models;

import java.util.List;

/**
 * Seller detail (BizInfoActivity); commonDetailDate is filled by DataProvider.getBizDetail.
 */
public class BizDetailModel extends BaseModel {

	private String lideid;
	private String title;
	private List<String> pic;
	private String address;
	private String content;
	private String distance;
	private String opentime;
	private String price;
	private String recommend;
	private List<String> tels;
	private String coordxy;
	private CommonDetailDate commonDetailDate;

	public String getLideid() {
		return lideid;
	}

	public String getTitle() {
		return title;
	}

	public List<String> getPic() {
		return pic;
	}

	public String getAddress() {
		return address;
	}

	public String getContent() {
		return content;
	}

	public String getDistance() {
		return distance;
	}

	public String getOpentime() {
		return opentime;
	}

	public String getPrice() {
		return price;
	}

	public String getRecommend() {
		return recommend;
	}

	public List<String> getTels() {
		return tels;
	}

	public String getCoordxy() {
		return coordxy;
	}

	public CommonDetailDate getCommonDetailDate() {
		return commonDetailDate;
	}

	public void setCommonDetailDate(CommonDetailDate commonDetailDate) {
		this.commonDetailDate = commonDetailDate;
	}

	/**
	 * coordxy holds "lat,lon", as in ZoneDetail.
	 */
	public double getlat(){
		// Takes the text before the first comma, so "30.5,120.2" gives 30.5; a null coordxy or a
		// non-numeric part throws, and getlon also throws when there is no comma.
		return Double.parseDouble(coordxy.split(",")[0]);
	}

	public double getlon(){
		return Double.parseDouble(coordxy.split(",")[1]);
	}
}
