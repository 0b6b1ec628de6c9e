// Stand-in for ShareSDK's stored account of a platform (the sign-in service can't be had here).
package cn.sharesdk.framework;

public class PlatformDb {
	private final String userId, userName, userIcon;

	PlatformDb(String userId, String userName, String userIcon) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
