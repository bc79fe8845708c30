/*
 * Switches to mode 7 with isFullSize false. It hands switchPreset the new and previous modes, then
 * refreshes the view with no applyEffect call.
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class ModeSevenClickListener implements OnClickListener {
	final BasicActivity activity;

	ModeSevenClickListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// Captured first, since the next line replaces currentMode and switchPreset needs the old
		// value.
		int p = BasicActivity.currentMode;
		BasicActivity.currentMode = 7;
		BasicActivity.isFullSize = false;
		activity.switchPreset(BasicActivity.currentMode, p);
		activity.imageView.refresh();
	}
}
