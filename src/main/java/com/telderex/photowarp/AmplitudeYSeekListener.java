/*
 * Turns seek bar progress into the vertical amplitude in the image view's filterParams[3], both on
 * every change and again when the drag ends, each time followed by updateSelectionAngle.
 */
package com.telderex.photowarp;

import android.widget.SeekBar;

class AmplitudeYSeekListener implements SeekBar.OnSeekBarChangeListener{
	final BasicActivity activity;
	AmplitudeYSeekListener(BasicActivity parentActivity){
		activity=parentActivity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress 0..1000 covers amplitudes 1 to 50, the inverse of syncSeekBars case 7.
		activity.imageView.filterParams[3]=1.0f+seekBar.getProgress()*49.0f/1000.0f;
		// Changes made mid-drag pass false; only the release passes true.
		activity.imageView.updateSelectionAngle(false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Progress 0 gives the smallest amplitude, 1; progress 1000 gives 1 + 49 = 50.
		activity.imageView.filterParams[3]=1.0f+seekBar.getProgress()*49.0f/1000.0f;
		activity.imageView.updateSelectionAngle(true);
	}
}
