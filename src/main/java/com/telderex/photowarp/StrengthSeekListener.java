/*
 * Maps the seek bar to filterParams[1], the same slot RotationSeekListener writes, and skips the
 * middle band. Progress times 0.1 gives 0 to 100, and values below 50 are shifted down by 100. So
 * progress 0 gives -100, 499 gives about -50.1, 500 gives 50 and 1000 gives 100. Drag calls
 * updateSelectionAngle(false); release passes true.
 */
package com.telderex.photowarp;

import android.widget.SeekBar;

class StrengthSeekListener implements SeekBar.OnSeekBarChangeListener{
	final BasicActivity activity;
	StrengthSeekListener(BasicActivity parentActivity){
		activity=parentActivity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		activity.imageView.filterParams[1]=0.0f+seekBar.getProgress()*100.0f/1000.0f;
		if (activity.imageView.filterParams[1]<50)
			activity.imageView.filterParams[1]=-100+activity.imageView.filterParams[1];
		 activity.imageView.updateSelectionAngle(false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.imageView.filterParams[1]=0.0f+seekBar.getProgress()*100.0f/1000.0f;
		if (activity.imageView.filterParams[1]<50)
			activity.imageView.filterParams[1]=-100+activity.imageView.filterParams[1];
		activity.imageView.updateSelectionAngle(true);
	}
}
