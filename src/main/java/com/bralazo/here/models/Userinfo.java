package com.bralazo.here.models;

/**
 * The signed-in user (/login.htm, /reg.htm, /avatar_update.htm), kept in the preferences as currentUser.
 */
public class Userinfo extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String nick;
	private String avatar;

	public String getUid() {
		return uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}
}
