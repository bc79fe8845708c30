/*
 * Calls rotate(false) on the image view, then the activity's applyPreview, then invalidates so the
 * view redraws.
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class RedoListener implements OnClickListener {
	final BasicActivity activity;

	RedoListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// UndoListener makes the same three calls in the same order, but with rotate(true).
		activity.imageView.rotate(false);
		activity.applyPreview();
		activity.imageView.invalidate();
	}
}
