/*
 * Starts a new SaveShareTask for the activity on every click. An AsyncTask instance can run only
 * once, so each click needs a fresh one.
 */
package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;

class StartImageProcessListener implements OnClickListener {
	final BasicActivity activity;

	StartImageProcessListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		(new SaveShareTask(activity)).execute(new Void[0]);
	}
}
