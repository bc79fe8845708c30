/*
 * Fills the whole stroke layer with blue, turns erase mode on if it is off, and redraws; nothing
 * happens when the layer is null.
 */
package com.telderex.photowarp;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

class MarkEraseListener implements OnClickListener {
	final BasicActivity activity;

	MarkEraseListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		if (activity.imageView.strokeLayer != null) {
			activity.imageView.strokeLayer.eraseColor(Color.BLUE);
			// The erase button is clicked only from the off state, so this handler never turns
			// erase mode off.
			if (!activity.imageView.eraseMode) {
				activity.eraseButton.performClick();
			}
			activity.imageView.invalidate();
		}
	}
}
