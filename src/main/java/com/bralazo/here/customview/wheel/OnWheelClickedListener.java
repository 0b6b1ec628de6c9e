package com.bralazo.here.customview.wheel;

/**
 * Interfaccia di WheelClickedListener.
 */
public interface OnWheelClickedListener {
	/**
	 * Metodo chiamato se si clicca un elemento wheel
	 * @param wheel View wheel
	 * @param itemIndex posizione dell'elemento*/
	void onItemClicked(WheelView wheel, int itemIndex);
}
