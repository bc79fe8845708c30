/*
 * Maps the seek bar to filterParams[4] as 0.1 plus progress times 0.0001, so progress 0 gives 0.1
 * and 1000 gives 0.2. Drag updates call updateSelectionAngle(false); release repeats the
 * calculation and passes true.
 */
package com.telderex.photowarp;

import android.widget.SeekBar;

class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener{
	final BasicActivity activity;
	OpacitySeekListener(BasicActivity parentActivity){
		activity=parentActivity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		activity.imageView.filterParams[4]=0.1f+seekBar.getProgress()*0.1f/1000.0f;
		activity.imageView.updateSelectionAngle(false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.imageView.filterParams[4]=0.1f+seekBar.getProgress()*0.1f/1000.0f;
		activity.imageView.updateSelectionAngle(true);
	}
}
