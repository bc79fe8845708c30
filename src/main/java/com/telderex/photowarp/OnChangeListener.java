/*
 * Declares a callback with one method, onChanged, that takes no arguments.
 */
package com.telderex.photowarp;

public interface OnChangeListener
{
	  void onChanged();
}
