/*
 * Holds one message as read-only strings, the timestamp included, which is kept as text and never
 * parsed here.
 */
package com.bralazo.here.models;

/**
 * A message (/listMessage.htm); timestamp is the paging cursor.
 */
public class CommonMessageModel extends BaseModel {

	private String id;
	private String timestamp;
	private String avatar;
	private String nick;
	private String content;
	private String targetpic;

	public String getId() {
		return id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNick() {
		return nick;
	}

	public String getContent() {
		return content;
	}

	public String getTargetpic() {
		return targetpic;
	}
}
