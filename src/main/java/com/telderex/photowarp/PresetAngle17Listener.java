/*
 * Puts 17 in filterParams[1], sets hardness 0.5 and hardness button 1, then calls
 * applyEffect(false, true).
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class PresetAngle17Listener implements OnClickListener {
	final BasicActivity activity;

	PresetAngle17Listener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// Index 1 here pairs with hardness 0.5, as in the angle-11 and angle-30 presets.
		activity.updateHardnessButtons(1);
		activity.imageView.filterParams[1] = 17;
		activity.imageView.hardness = 0.5f;
		activity.imageView.applyEffect(false, true);
	}
}
