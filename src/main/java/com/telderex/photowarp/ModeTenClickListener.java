package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class ModeTenClickListener implements OnClickListener {
	final BasicActivity activity;

	ModeTenClickListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// The old mode is kept for switchPreset. As a full-size mode, applyEffect(true, true) precedes
		// refresh.
		int p = BasicActivity.currentMode;
		BasicActivity.currentMode = 10;
		BasicActivity.isFullSize = true;
		activity.switchPreset(BasicActivity.currentMode, p);
		activity.imageView.applyEffect(true, true);
		activity.imageView.refresh();
	}
}
