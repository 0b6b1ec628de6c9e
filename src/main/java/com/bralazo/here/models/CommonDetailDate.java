package com.bralazo.here.models;

/**
 * Parts every detail shares: the key (type and id) that comments, like, collect, share and play use,
 * the counts, the user's like and collect state and the share text. Parsed from the whole detail body.
 */
public class CommonDetailDate extends BaseModel {

	private String id;
	private String type;
	private int count_like;
	private int count_comment;
	private int count_collect;
	private int count_share;
	private int count_play;
	private boolean islike;
	private boolean iscollect;
	private String share_title;
	private String share_pic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCount_like() {
		return count_like;
	}

	public void setCount_like(int count_like) {
		this.count_like = count_like;
	}

	public int getCount_comment() {
		return count_comment;
	}

	public void setCount_comment(int count_comment) {
		this.count_comment = count_comment;
	}

	public int getCount_collect() {
		return count_collect;
	}

	public void setCount_collect(int count_collect) {
		this.count_collect = count_collect;
	}

	public int getCount_share() {
		return count_share;
	}

	public void setCount_share(int count_share) {
		this.count_share = count_share;
	}

	public int getCount_play() {
		return count_play;
	}

	public void setCount_play(int count_play) {
		this.count_play = count_play;
	}

	public boolean isIslike() {
		return islike;
	}

	public void setIslike(boolean islike) {
		this.islike = islike;
	}

	public boolean isIscollect() {
		return iscollect;
	}

	public void setIscollect(boolean iscollect) {
		this.iscollect = iscollect;
	}

	public String getShare_title() {
		return share_title;
	}

	public String getShare_pic() {
		return share_pic;
	}
}
