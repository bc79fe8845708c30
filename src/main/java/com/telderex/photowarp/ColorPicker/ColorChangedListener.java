package com.telderex.photowarp.ColorPicker;

/**
 * Color changed listener.
 */
public interface ColorChangedListener {

	/**
	 * On color changed.
	 * 
	 * @param color
	 *            Color changed.
	 */
	void onColorChanged(int color);

}
