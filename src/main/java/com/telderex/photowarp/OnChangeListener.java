package com.telderex.photowarp;

/**
 * Single-callback listener. onChanged has no arguments, so receivers must read the new state
 * themselves.
 */
public abstract interface OnChangeListener
{
	  void onChanged();
}
