package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class ModeElevenClickListener implements OnClickListener {
	final BasicActivity activity;

	ModeElevenClickListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// The previous mode is saved for switchPreset. Full-size modes call applyEffect(true, true)
		// before refresh.
		int p = BasicActivity.currentMode;
		BasicActivity.currentMode = 11;
		BasicActivity.isFullSize = true;
		activity.switchPreset(BasicActivity.currentMode, p);
		activity.imageView.applyEffect(true, true);
		activity.imageView.refresh();
	}
}
