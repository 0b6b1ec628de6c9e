package com.qualelin.TV.Listeners;

/**
 * Told when an arrow of the panorama was clicked and the next station is being located.
 */
public interface OnPanArrowClickLinstener {
	void Click();
}
