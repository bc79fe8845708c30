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
		// Maps progress 0..1000 to -360..360 degrees, so 500 gives 0. The formula assumes a max of
		// 1000.
		activity.imageView.angles[1] = -360 + (dx * 720) / 1000;
		activity.imageView.render(false);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		float dx = seekBar.getProgress();
		activity.imageView.angles[1] = -360 + (dx * 720) / 1000;
		// render(true) only on release; dragging uses render(false).
		activity.imageView.render(true);
	}
}
