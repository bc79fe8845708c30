package com.telderex.photowarp;

/**
 * Implements ImageMarker and keeps the BasicActivity passed in; it declares no other members.
 */
class ToolCallbackImpl implements ImageMarker {
	final BasicActivity activity;

	ToolCallbackImpl(BasicActivity a) {
		activity = a;
	}
}
