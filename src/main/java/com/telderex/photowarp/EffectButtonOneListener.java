package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class EffectButtonOneListener implements OnClickListener {
	final BasicActivity activity;

	EffectButtonOneListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// Mode 0 moves and zooms the image, so adjustPreview drops the effect preview.
		int p = BasicActivity.currentMode;
		BasicActivity.currentMode = 0;
		BasicActivity.isFullSize = false;
		activity.switchPreset(BasicActivity.currentMode, p);
		activity.imageView.refresh();
		activity.imageView.adjustPreview();
	}
}
