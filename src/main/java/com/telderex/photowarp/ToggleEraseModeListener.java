/*
 * Flips the image view's eraseMode and swaps the erase button's background to show the new state.
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class ToggleEraseModeListener implements OnClickListener {
	final BasicActivity activity;

	ToggleEraseModeListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// The background is the only visible sign of the mode, so it changes together with the
		// flag: br_button for on and eraseeffect_button for off.
		if (!activity.imageView.eraseMode) {
			activity.imageView.eraseMode = true;
			activity.eraseButton.setBackgroundResource(R.drawable.br_button);

		} else {
			activity.imageView.eraseMode = false;
			activity.eraseButton.setBackgroundResource(R.drawable.eraseeffect_button);
		}
	}
}
