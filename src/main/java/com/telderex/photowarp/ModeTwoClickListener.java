/*
 * Makes mode 2 current with isFullSize false. It calls switchPreset with the new and old modes,
 * then refreshes the view; applyEffect is not called.
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class ModeTwoClickListener implements OnClickListener {
	final BasicActivity activity;

	ModeTwoClickListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// Kept before currentMode changes, because switchPreset takes both the new and old mode.
		int p = BasicActivity.currentMode;
		BasicActivity.currentMode = 2;
		BasicActivity.isFullSize = false;
		activity.switchPreset(BasicActivity.currentMode, p);
		activity.imageView.refresh();
	}
}
