/*
 * Sets angle 0 in filterParams[1] with hardness 1.0 and highlights hardness button 0, then
 * reapplies the effect.
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class PresetAngle0Listener implements OnClickListener {
	final BasicActivity activity;

	PresetAngle0Listener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		activity.updateHardnessButtons(0);
		activity.imageView.filterParams[1] = 0;
		activity.imageView.hardness = 1.0f;
		// Uses applyEffect(false, true), not the (true, true) the full-size mode handlers use.
		activity.imageView.applyEffect(false, true);
	}
}
