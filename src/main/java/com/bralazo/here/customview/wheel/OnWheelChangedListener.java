package com.bralazo.here.customview.wheel;

/**
 * Interfaccia di WheelChangedListener.
 */
public interface OnWheelChangedListener {
	/**
	 * Evento chiamato quando un wheel è modificato.
	 * @param wheel NumberPicker modificata
	 * @param oldValue La vecchia posizione della NumberPicker
	 * @param newValue La nuova posizione della NumberPicker
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
