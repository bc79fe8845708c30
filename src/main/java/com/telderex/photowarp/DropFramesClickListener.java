package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

class DropFramesClickListener implements OnClickListener {
	final BasicActivity activity;

	DropFramesClickListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// Opening sets toolbarState 1, so the next tap on the image hides the toolbar again.
		if (activity.toolbarScroll.getVisibility() == View.GONE) {
			activity.toolbarState = 1;
			activity.toolbarScroll.setVisibility(View.VISIBLE);
		} else {
			activity.toolbarState = 0;
			activity.toolbarScroll.setVisibility(View.GONE);
			((ImageView) v).setImageResource(R.drawable.list);
		}
	}
}
