package com.telderex.photowarp;

import android.view.View;

/**
 * Preset that highlights hardness button 0, sets filterParams[2] to 28
 * and hardness 1. Both are set before applyEffect runs.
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
    	activity.imageView.hardness=1.0f;
		activity.imageView.applyEffect(false, true);
	}
}
