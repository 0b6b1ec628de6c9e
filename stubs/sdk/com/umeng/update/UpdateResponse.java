// Stand-in for the Umeng update SDK: the update check's answer; this stand-in knows no newer version, so hasUpdate is false.
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate = false;
}
