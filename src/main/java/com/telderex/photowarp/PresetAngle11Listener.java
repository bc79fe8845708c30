/*
 * Sets angle 11 in filterParams[1] with hardness 0.5 and highlights hardness button 1, then
 * reapplies the effect.
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class PresetAngle11Listener implements OnClickListener {
	final BasicActivity activity;

	PresetAngle11Listener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// Button 1 goes with hardness 0.5, button 0 with 1.0 and button 2 with 0.0 across these
		// presets.
		activity.updateHardnessButtons(1);
		activity.imageView.filterParams[1] = 11;
		activity.imageView.hardness = 0.5f;
		activity.imageView.applyEffect(false, true);
	}
}
