package com.telderex.photowarp;

import android.view.View;

/**
 * Preset that sets hardness 2, filterParams[2] to 8 and initialScale 0. Both are set before
 * applyEffect runs.
 */
class ModeTwoAltPresetListener implements android.view.View.OnClickListener{
	final BasicActivity activity;
	ModeTwoAltPresetListener(BasicActivity parentActivity){
		activity=parentActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.updateHardnessButtons(2);
		activity.imageView.filterParams[2]=8;
    	activity.imageView.initialScale=0.0f;
		activity.imageView.applyEffect(false, true);
	}
}
