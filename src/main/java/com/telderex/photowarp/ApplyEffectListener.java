/*
 * Applies the image view's crop when clicked, then leaves erase mode if it was on.
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class ApplyEffectListener implements OnClickListener {
	final BasicActivity activity;

	ApplyEffectListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		activity.imageView.applyCrop();
		// The erase button is clicked only while eraseMode is set, so this handler never clicks it
		// from the off state.
		if (activity.imageView.eraseMode) {
			activity.eraseButton.performClick();
		}
	}
}
