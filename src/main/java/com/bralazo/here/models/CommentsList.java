package com.bralazo.here.models;

import java.util.List;

/**
 * A page of comments and the total count of comments on the item.
 */
public class CommentsList extends BaseModel {

	private int totalcount;
	private List<CommentListItem> result;

	public int getTotalcount() {
		return totalcount;
	}

	public List<CommentListItem> getResult() {
		return result;
	}
}
