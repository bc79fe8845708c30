/*
 * Selects mode 6 and clears isFullSize. switchPreset gets the new mode and the prior one, and the
 * view is refreshed without running applyEffect.
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class ModeSixClickListener implements OnClickListener {
	final BasicActivity activity;

	ModeSixClickListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// Saved before the assignment below so switchPreset still receives the prior mode.
		int p = BasicActivity.currentMode;
		BasicActivity.currentMode = 6;
		BasicActivity.isFullSize = false;
		activity.switchPreset(BasicActivity.currentMode, p);
		activity.imageView.refresh();
	}
}
