package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class ModeNineClickListener implements OnClickListener {
	final BasicActivity activity;

	ModeNineClickListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// The previous mode is captured for switchPreset. Full-size modes run applyEffect(true, true)
		// before refresh.
		int p = BasicActivity.currentMode;
		BasicActivity.currentMode = 9;
		BasicActivity.isFullSize = true;
		activity.switchPreset(BasicActivity.currentMode, p);
		activity.imageView.applyEffect(true, true);
		activity.imageView.refresh();
	}
}
