/*
 * Turns seek bar progress into the vertical wave length in the image view's filterParams[5], both
 * on every change and again when the drag ends, each time followed by updateSelectionAngle.
 */
package com.telderex.photowarp;

import android.widget.SeekBar;

class WaveYSeekListener implements SeekBar.OnSeekBarChangeListener{
	final BasicActivity activity;
	WaveYSeekListener(BasicActivity parentActivity){
		activity=parentActivity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 0..1000 covers wave lengths 15 to 50, the inverse of syncSeekBars case 7.
		activity.imageView.filterParams[5]=15.0f+seekBar.getProgress()*35.0f/1000.0f;
		// Changes made mid-drag pass false; only the release passes true.
		activity.imageView.updateSelectionAngle(false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Progress 1000 gives 15 + 35 = 50, and progress 0 gives 15.
		activity.imageView.filterParams[5]=15.0f+seekBar.getProgress()*35.0f/1000.0f;
		activity.imageView.updateSelectionAngle(true);
	}
}
