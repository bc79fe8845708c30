/*
 * Sets the brush size to microSize, highlights size button 2 and refreshes the view.
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class SelectThirdOptionListener implements OnClickListener {
	final BasicActivity activity;

	SelectThirdOptionListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		activity.imageView.brushSize = BasicActivity.microSize;
		// Index 2 goes with microSize, the last of the three size buttons.
		activity.updateSizeButtons(2);
		activity.imageView.refresh();
	}
}
