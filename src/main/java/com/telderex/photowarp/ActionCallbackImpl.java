/*
 * Implements ImageTag and keeps the BasicActivity passed in; it declares no other members.
 */
package com.telderex.photowarp;

class ActionCallbackImpl implements ImageTag {
	final BasicActivity activity;

	ActionCallbackImpl(BasicActivity a) {
		activity = a;
	}
}
