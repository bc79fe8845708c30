package com.telderex.photowarp;

import android.view.View;
import android.widget.ImageView;

class PanelAutoHideListener implements OnChangeListener {
	final BasicActivity activity;

	PanelAutoHideListener(BasicActivity a) {
		activity = a;
	}

	public void onChanged() {
		// When toolbarState is 1, the effects toolbar is hidden, the state returns to 0, and the
		// drop icon is restored.
		if (activity.toolbarState == 1) {
			activity.toolbarState = 0;
			activity.toolbarScroll.setVisibility(View.GONE);
			ImageView iv = activity.findViewById(R.id.viewDropFrames);
			iv.setImageResource(R.drawable.list);
		}
		// The options bar is handled only while visible, using the same rule for optionsBarState.
		if (activity.optionsBar.getVisibility() != View.GONE) {
			if (activity.optionsBarState == 1) {
				activity.optionsBarState = 0;
				activity.optionsBar.setVisibility(View.GONE);
				ImageView iv = activity.findViewById(R.id.viewDropOptions);
				iv.setImageResource(R.drawable.list2);
			}
		}
	}
}
