package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class Mode5HardnessBigListener implements OnClickListener {
	final BasicActivity activity;

	Mode5HardnessBigListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// Hardness button 0 goes with strength 1.0 and the strongest blur, above the 17 and 6
		// presets.
		activity.updateHardnessButtons(0);
		activity.imageView.filterParams[1] = 28;
		activity.imageView.hardness = 1.0f;
		activity.imageView.applyEffect(false, true);
	}
}
