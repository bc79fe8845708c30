package com.telderex.photowarp;

import android.view.View;

/**
 * Preset that sets hardness 0, filterParams[2] to 28 and initialScale 1. Both are set before
 * applyEffect runs.
 */
class ModeZeroAltPresetListener implements android.view.View.OnClickListener{
	final BasicActivity activity;
	ModeZeroAltPresetListener(BasicActivity parentActivity){
		activity=parentActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.updateHardnessButtons(0);
		activity.imageView.filterParams[2]=28;
    	activity.imageView.initialScale=1.0f;
		activity.imageView.applyEffect(false, true);
	}
}
