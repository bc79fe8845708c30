/*
 * Maps the seek bar to filterParams[1] in degrees as -360 plus progress times 0.72: progress 0
 * gives -360, 500 gives 0 and 1000 gives 360. Drag updates call updateSelectionAngle(false);
 * release recomputes and passes true.
 */
package com.telderex.photowarp;

import android.widget.SeekBar;

class RotationSeekListener implements SeekBar.OnSeekBarChangeListener{
	final BasicActivity activity;
	RotationSeekListener(BasicActivity parentActivity){
		activity=parentActivity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		activity.imageView.filterParams[1]=-360+seekBar.getProgress()*720/1000.0f;
		activity.imageView.updateSelectionAngle(false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.imageView.filterParams[1]=-360+seekBar.getProgress()*720/1000.0f;
		activity.imageView.updateSelectionAngle(true);
	}
}
