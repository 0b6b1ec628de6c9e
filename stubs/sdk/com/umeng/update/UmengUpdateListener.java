// Stand-in for the Umeng update SDK: receives the update check's status (0 update, 1 no update, 2 no Wi-Fi, 3 time out) and answer.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
