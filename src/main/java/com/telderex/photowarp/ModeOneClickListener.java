/*
 * Switches to mode 1 as a non-full-size mode. The previous mode is passed to switchPreset together
 * with the new one, then the view refreshes without applyEffect.
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class ModeOneClickListener implements OnClickListener {
	final BasicActivity activity;

	ModeOneClickListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// Read before currentMode is overwritten, because switchPreset needs both modes.
		int p = BasicActivity.currentMode;
		BasicActivity.currentMode = 1;
		BasicActivity.isFullSize = false;
		activity.switchPreset(BasicActivity.currentMode, p);
		activity.imageView.refresh();
	}
}
