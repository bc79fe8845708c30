package com.telderex.photowarp;

import android.view.View;

/**
 * Preset that highlights hardness button 2, sets filterParams[2] to 8
 * and hardness 0. Both are set before applyEffect runs.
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
    	activity.imageView.hardness=0.0f;
		activity.imageView.applyEffect(false, true);
	}
}
