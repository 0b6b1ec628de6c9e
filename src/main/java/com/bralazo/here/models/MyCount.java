/*
 * Holds the user's four counters read-only; any counter never set reads 0.
 */
package com.bralazo.here.models;

/**
 * The user's counters (/getMyCount.htm).
 */
public class MyCount extends BaseModel {

	private int collect_count;
	private int comment_count;
	private int like_count;
	private int share_count;

	public int getCollect_count() {
		return collect_count;
	}

	public int getComment_count() {
		return comment_count;
	}

	public int getLike_count() {
		return like_count;
	}

	public int getShare_count() {
		return share_count;
	}
}
