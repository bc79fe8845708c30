package com.telderex.photowarp;

import android.view.View;

/**
 * Preset that sets hardness 2, filterParams[1] to 60 and initialScale 0. Both values are set
 * before applyEffect runs.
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
	    activity.imageView.initialScale=0.0f;
		activity.imageView.applyEffect(false, true);
	}
}
