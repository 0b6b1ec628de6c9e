package com.bralazo.here.customview.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Provide la view da usare in WheelView
 */
public interface WheelViewAdapter {
	
	/**
	 * Ritorna il numero di elementi nella list di adapter
	 * @return int il numero di elementi
	 */
	public int getItemsCount();

	/**
	 * Ottiene la view dell'adapter
	 * @param index posizione dell'elemento della view da tornare
	 * @param cachedView la vecchia view riutilizzabile oppure null
	 * @param parent la'adapter di view parente
	 * @return View l'adapter view
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * Ottiene la view vuota
	 * @param cachedView la vecchia view vuota riutilizzabile oppure null
	 * @param parent l'adapter di view parente
	 * @return View la view vuota
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * Registra un' observatore di adapter view
	 * @param observer l'observatore da registrare
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Cancella un'observatore da registrare
	 * @param observer l'observatore da cancellare
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
