// Stand-in for the iFlytek cloud speech SDK: callback that reports the synthesizer's initialisation result (0 = success).
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
