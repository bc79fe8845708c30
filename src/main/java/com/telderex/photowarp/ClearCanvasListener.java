/*
 * Clears the stroke layer to transparent and redraws, then turns erase mode off if it was on.
 */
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
			// The mask is cleared to transparent; it is skipped when null.
			activity.imageView.strokeLayer.eraseColor(Color.TRANSPARENT);
			activity.imageView.invalidate();
		}

		// The erase button is clicked only from the on state, as in the apply handler.
		if (activity.imageView.eraseMode) {
			activity.eraseButton.performClick();
		}
	}
}
