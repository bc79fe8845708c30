/*
 * Puts 16 in filterParams[1], sets hardness 1.0 and hardness button 0, then calls
 * applyEffect(false, true).
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class PresetAngle16Listener implements OnClickListener {
	final BasicActivity activity;

	PresetAngle16Listener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// Hardness button index 0 corresponds to hardness 1.0, as in the angle-0 preset.
		activity.updateHardnessButtons(0);
		activity.imageView.filterParams[1] = 16;
		activity.imageView.hardness = 1.0f;
		activity.imageView.applyEffect(false, true);
	}
}
