/*
 * Mutable detail record holding text fields, a nested CommonDetailDate and a list of picture
 * strings, all behind plain getters and setters. Every reference field is null until set.
 */
package com.bralazo.here.models;

import java.util.List;

public class SpotDetail extends BaseModel{

	private String lideid;
	private String title;

	public String getLideid() {
		return lideid;
	}

	public void setLideid(String lideid) {
		this.lideid = lideid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	private CommonDetailDate commonDetailDate;
	
	public CommonDetailDate getCommonDetailDate() {
		return commonDetailDate;
	}

	public void setCommonDetailDate(CommonDetailDate commonDetailDate) {
		this.commonDetailDate = commonDetailDate;
	}

	private String best_trip;
	private String content;
	/**
	 * setPic stores the given list itself and getPic returns that same list, so changes made
	 * through either caller show through.
	 */
	private List<String>pic;
	
	public String getBest_trip() {
		return best_trip;
	}

	public void setBest_trip(String best_trip) {
		this.best_trip = best_trip;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getPic() {
		return pic;
	}

	public void setPic(List<String> pic) {
		this.pic = pic;
	}

}
