// Stand-in for the iFlytek cloud speech SDK: a text-to-speech service that "speaks" the text at the "speed" parameter's pace
// (4 characters a second at speed 50) on the main thread and reports start, buffer, progress, pause/resume and completion to the listener.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();

	private String text;
	private int spoken;
	private boolean paused;
	private SynthesizerListener listener;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			spoken++;
			listener.onSpeakProgress(spoken * 100 / text.length(), Math.max(0, spoken - 1), spoken);
			if (spoken >= text.length()) {
				SynthesizerListener l = listener;
				listener = null;
				l.onCompleted(null);
			} else {
				handler.postDelayed(this, charMillis());
			}
		}
	};

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
		SpeechSynthesizer synthesizer = new SpeechSynthesizer();
		if (initListener != null) {
			synthesizer.handler.post(new Runnable() {
				@Override
				public void run() {
					initListener.onInit(0);
				}
			});
		}
		return synthesizer;
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	/** @return 0 when speech starts, otherwise an error code (empty text: 20009, the SDK's "no text") */
	public int startSpeaking(String text, SynthesizerListener listener) {
		if (text == null || text.length() == 0 || listener == null)
			return 20009;
		stopSpeaking();
		this.text = text;
		this.spoken = 0;
		this.paused = false;
		this.listener = listener;
		listener.onBufferProgress(100, 0, text.length(), null);
		listener.onSpeakBegin();
		handler.postDelayed(tick, charMillis());
		return 0;
	}

	public void pauseSpeaking() {
		if (listener != null && !paused) {
			paused = true;
			handler.removeCallbacks(tick);
			listener.onSpeakPaused();
		}
	}

	public void resumeSpeaking() {
		if (listener != null && paused) {
			paused = false;
			listener.onSpeakResumed();
			handler.postDelayed(tick, charMillis());
		}
	}

	public void stopSpeaking() {
		handler.removeCallbacks(tick);
		listener = null;
		paused = false;
	}

	public boolean destroy() {
		stopSpeaking();
		return true;
	}

	private long charMillis() {
		int speed = 50;
		try {
			speed = Integer.parseInt(params.get("speed"));
		} catch (Exception e) {
		}
		return 12500L / Math.max(1, Math.min(100, speed));
	}
}
