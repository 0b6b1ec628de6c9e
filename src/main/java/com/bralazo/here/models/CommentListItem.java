/*
 * Holds one comment's fields read-only; all are strings, so the time is kept as text and not
 * parsed here.
 */
package com.bralazo.here.models;

/**
 * One comment (/comment_list.htm): title is the comment text.
 */
public class CommentListItem extends BaseModel {

	private String title;
	private String nick;
	private String avatar;
	private String time;
	private String stampid;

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

	public String getStampid() {
		return stampid;
	}
}
