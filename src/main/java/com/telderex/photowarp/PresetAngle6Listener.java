/*
 * Stores angle 6 in filterParams[1] with hardness 0.0 and hardness button 2, then reapplies the
 * effect.
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class PresetAngle6Listener implements OnClickListener {
	final BasicActivity activity;

	PresetAngle6Listener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// Index 2 is the button paired with hardness 0.0, shared with the angle-8 preset.
		activity.updateHardnessButtons(2);
		activity.imageView.filterParams[1] = 6;
		activity.imageView.hardness = 0.0f;
		activity.imageView.applyEffect(false, true);
	}
}
