package com.telderex.photowarp;

import android.view.View;

/**
 * Preset that highlights hardness button 1, sets filterParams[2] to 18
 * and hardness 0.5. Both are set before applyEffect runs.
 */
class ModeOnePresetListener implements android.view.View.OnClickListener{
	final BasicActivity activity;
	ModeOnePresetListener(BasicActivity parentActivity){
		activity=parentActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.updateHardnessButtons(1);
		activity.imageView.filterParams[2]=18;
    	activity.imageView.hardness=0.5f;
		activity.imageView.applyEffect(false, true);
	}
}
