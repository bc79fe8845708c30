package com.telderex.photowarp.ColorPicker;

/**
 * Color selected listener.
 */
public interface ColorSelectedListener {

	/**
     * On color selected.
     *
     * @param color Color selected.
     */
    void onColorSelected(int color);
}
