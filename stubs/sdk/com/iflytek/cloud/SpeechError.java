// Stand-in for the iFlytek cloud speech SDK: the error handed to SynthesizerListener.onCompleted (null when speech ended normally).
package com.iflytek.cloud;

public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;
}
