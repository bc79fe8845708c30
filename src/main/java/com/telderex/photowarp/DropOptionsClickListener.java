package com.telderex.photowarp;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

class DropOptionsClickListener implements OnClickListener {
	final BasicActivity activity;

	DropOptionsClickListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// Opening sets optionsBarState 1, so the next tap on the image hides the options bar again.
		if (activity.optionsBar.getVisibility() == View.GONE) {
			activity.optionsBarState = 1;
			activity.optionsBar.setVisibility(View.VISIBLE);
		} else {
			activity.optionsBarState = 0;
			activity.optionsBar.setVisibility(View.GONE);
			((ImageView) v).setImageResource(R.drawable.list2);
		}
	}
}
