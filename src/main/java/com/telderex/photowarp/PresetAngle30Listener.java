/*
 * Stores angle 30 in filterParams[1] with hardness 0.5 and hardness button 1, then reapplies the
 * effect.
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class PresetAngle30Listener implements OnClickListener {
	final BasicActivity activity;

	PresetAngle30Listener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		activity.updateHardnessButtons(1);
		activity.imageView.filterParams[1] = 30;
		activity.imageView.hardness = 0.5f;
		// Called last, after the angle and hardness are both set, so the effect uses the new
		// values.
		activity.imageView.applyEffect(false, true);
	}
}
