package com.bralazo.here.customview.wheel;

/**
 * Provide la lista delle stringhe a NumberPicker view
 */
public interface WheelAdapter {
	/**
	 * Gets nel numero degli elementi. 
	 * @return int numero di elementi
	 */
	public int getItemsCount();
	
	/**
	 * Dare il elemento che è stato specificato.
	 * Non conta la corretezza del aparametro
	 *
	 * @param index posizione della stringa da ottenere
	 * @return String stringa di elemento
	 */
	public String getItem(int index);
	
	/**
	 * Torna una lughezza max di strina che verrà utilizzato per calculare la larghezza di wheel view 
	 * @return int la lunghezza della stringa
	 */
	public int getMaximumLength();
}
