package com.bralazo.here.customview.wheel;

/**
 * Interfaccia di Scroll.
 */
public interface OnWheelScrollListener {
	/**
	 * Metodo di  callback chiamato se l'utente inizia a trascinare la firella wheel.
	 * @param wheel View di NumberPicker
	 */
	
	void onScrollingStarted(WheelView wheel);
	/**
	 * Metodo di callback chiamato se l'utente finisce a trascinare la firella wheel.
	 * @param wheel View di NumberPicker
	 */
	void onScrollingFinished(WheelView wheel);
}
