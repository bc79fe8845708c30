package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class ModeThreeClickListener implements OnClickListener {
	final BasicActivity activity;

	ModeThreeClickListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// The old mode is kept for switchPreset. Full-size modes also call applyEffect(true, true)
		// before refresh.
		int p = BasicActivity.currentMode;
		BasicActivity.currentMode = 3;
		BasicActivity.isFullSize = true;
		activity.switchPreset(BasicActivity.currentMode, p);
		activity.imageView.applyEffect(true, true);
		activity.imageView.refresh();
	}
}
