/*
 * Sets the brush size to bigSize, highlights size button 0 and refreshes the view.
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class SelectFirstOptionListener implements OnClickListener {
	final BasicActivity activity;

	SelectFirstOptionListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		activity.imageView.brushSize = BasicActivity.bigSize;
		// The second and third option handlers use smallSize at index 1 and microSize at index 2.
		activity.updateSizeButtons(0);
		activity.imageView.refresh();
	}
}
