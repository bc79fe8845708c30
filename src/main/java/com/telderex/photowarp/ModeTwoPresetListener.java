package com.telderex.photowarp;

import android.view.View;

/**
 * Preset that highlights hardness button 2, sets filterParams[1] to 60
 * and hardness 0. Both values are set before applyEffect runs.
 */
class ModeTwoPresetListener implements android.view.View.OnClickListener{
	final BasicActivity activity;
	ModeTwoPresetListener(BasicActivity parentActivity){
		activity=parentActivity;
	}
	
	@Override
	public void onClick(View v) {
		activity.updateHardnessButtons(2);
		activity.imageView.filterParams[1]=60;
	    activity.imageView.hardness=0.0f;
		activity.imageView.applyEffect(false, true);
	}
}
