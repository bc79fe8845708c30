package com.telderex.photowarp;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

class ClearCanvasListener implements OnClickListener {
	final BasicActivity activity;

	ClearCanvasListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		if (activity.imageView.strokeLayer != null) {
			// Color.BLACK & 0 is 0, which is fully transparent. The mask is skipped when null.
			activity.imageView.strokeLayer.eraseColor(Color.BLACK & 0);
			activity.imageView.invalidate();
		}

		// Erase mode is turned off through the button click rather than by setting the flag
		// directly.
		if (activity.imageView.eraseMode) {
			activity.eraseButton.performClick();
		}
	}
}
