package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class ModeFiveClickListener implements OnClickListener {
	final BasicActivity activity;

	ModeFiveClickListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// The previous mode goes to switchPreset. As a full-size mode, applyEffect(true, true) runs
		// before refresh.
		int p = BasicActivity.currentMode;
		BasicActivity.currentMode = 5;
		BasicActivity.isFullSize = true;
		activity.switchPreset(BasicActivity.currentMode, p);
		activity.imageView.applyEffect(true, true);
		activity.imageView.refresh();
	}
}
