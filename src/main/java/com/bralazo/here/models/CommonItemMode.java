/*
 * Mutable bean for one generic home-screen item: display texts, a picture, five int counters,
 * distance, price, tags and several ids, each behind a plain getter and setter with no checks.
 * HomeModel decodes lists of it from JSON with a Gson built by MyGsonBuilder.
 */
package com.bralazo.here.models;

/**
 * 类：Item 功能说明：用于首页通用Item
 */
public class CommonItemMode extends BaseModel {

	/**
	 * String fields stay null until set, and the getters return them unchanged, so callers must
	 * handle null.
	 */
	private String title;
	private String subtitle;
	private String pic;
	/**
	 * Counters default to 0 when never set, which looks the same as a real count of zero.
	 */
	private int count_comment;
	private int count_like;
	private int count_play;
	private int count_share;
	private int count_collect;
	/**
	 * Distance and price are held as strings, so nothing here parses them or computes with them.
	 */
	private String distance;
	private String price;
	private String stampid;
	private String tags;

	/**
	 * Like zoneid and techanid, this id reads 0 when never set.
	 */
	private int zuimeiid;
	
	public int getZuimeiid() {
		return zuimeiid;
	}

	public void setZuimeiid(int zuimeiid) {
		this.zuimeiid = zuimeiid;
	}

	private int zoneid;
	private int techanid;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}


	public int getCount_comment() {
		return count_comment;
	}

	public void setCount_comment(int count_comment) {
		this.count_comment = count_comment;
	}

	public int getCount_like() {
		return count_like;
	}

	public void setCount_like(int count_like) {
		this.count_like = count_like;
	}

	public int getCount_play() {
		return count_play;
	}

	public void setCount_play(int count_play) {
		this.count_play = count_play;
	}

	public int getCount_share() {
		return count_share;
	}

	public void setCount_share(int count_share) {
		this.count_share = count_share;
	}

	public int getCount_collect() {
		return count_collect;
	}

	public void setCount_collect(int count_collect) {
		this.count_collect = count_collect;
	}

	public int getZoneid() {
		return zoneid;
	}

	public void setZoneid(int zoneid) {
		this.zoneid = zoneid;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getTechanid() {
		return techanid;
	}

	public void setTechanid(int techanid) {
		this.techanid = techanid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStampid() {
		return stampid;
	}

	public void setStampid(String stampid) {
		this.stampid = stampid;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}
