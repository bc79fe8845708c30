/*
 * Sets the brush size to smallSize, highlights size button 1 and refreshes the view.
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class SelectSecondOptionListener implements OnClickListener {
	final BasicActivity activity;

	SelectSecondOptionListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		activity.imageView.brushSize = BasicActivity.smallSize;
		// Index 1 sits between bigSize at index 0 and microSize at index 2.
		activity.updateSizeButtons(1);
		activity.imageView.refresh();
	}
}
