package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class ModeTwelveClickListener implements OnClickListener {
	final BasicActivity activity;

	ModeTwelveClickListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// The previous mode goes to switchPreset. As a full-size mode, applyEffect(true, true) runs
		// before refresh.
		int p = BasicActivity.currentMode;
		BasicActivity.currentMode = 12;
		BasicActivity.isFullSize = true;
		activity.switchPreset(BasicActivity.currentMode, p);
		activity.imageView.applyEffect(true, true);
		activity.imageView.refresh();
	}
}
