/*
 * Calls rotate(true) on the image view, then the activity's applyPreview, then invalidates so the
 * view redraws.
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class UndoListener implements OnClickListener {
	final BasicActivity activity;

	UndoListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// RedoListener makes the same calls in the same order, but with rotate(false).
		activity.imageView.rotate(true);
		activity.applyPreview();
		activity.imageView.invalidate();
	}
}
