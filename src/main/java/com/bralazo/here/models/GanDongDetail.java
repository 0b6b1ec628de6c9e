/*
 * Holds a moment's detail: author, time and picture list as read-only fields, and a shared detail
 * block that is the only settable field and stays null until setCommonDetailDate is called.
 */
package com.bralazo.here.models;

import java.util.List;

/**
 * Moment detail (/detailGandong.htm); commonDetailDate is filled by DataProvider.getGanDongDetail.
 */
public class GanDongDetail extends BaseModel {

	private String title;
	private String nick;
	private String avatar;
	private String time;
	private List<String> pics;
	private CommonDetailDate commonDetailDate;

	public String getTitle() {
		return title;
	}

	public String getNick() {
		return nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getTime() {
		return time;
	}

	public List<String> getPics() {
		return pics;
	}

	public CommonDetailDate getCommonDetailDate() {
		return commonDetailDate;
	}

	public void setCommonDetailDate(CommonDetailDate commonDetailDate) {
		this.commonDetailDate = commonDetailDate;
	}
}
