/*
 * Converts the seek bar position into an angle in filterParams[1] and updates the selection angle,
 * passing false while dragging and true on release.
 */
package com.telderex.photowarp;

import android.widget.SeekBar;

class RotateSliderListener implements SeekBar.OnSeekBarChangeListener {
	final BasicActivity activity;

	RotateSliderListener(BasicActivity a) {
		activity = a;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		float dx = seekBar.getProgress();
		// With progress from 0 to 1000 this gives -360 to 360: 0 gives -360, 500 gives 0 and 1000
		// gives 360. The float math keeps fractions, so each step is 0.72.
		activity.imageView.filterParams[1] = -360 + (dx * 720) / 1000;
		activity.imageView.updateSelectionAngle(false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		float dx = seekBar.getProgress();
		activity.imageView.filterParams[1] = -360 + (dx * 720) / 1000;
		// updateSelectionAngle(true) only on release; dragging uses updateSelectionAngle(false).
		activity.imageView.updateSelectionAngle(true);
	}
}
