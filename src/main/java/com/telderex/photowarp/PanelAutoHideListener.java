package com.telderex.photowarp;

import android.view.View;
import android.widget.ImageView;

class PanelAutoHideListener implements OnChangeListener {
	final BasicActivity activity;

	PanelAutoHideListener(BasicActivity a) {
		activity = a;
	}

	public void onChanged() {
		// When sizeIndex is 1, the size toolbar is hidden, the index returns to 0, and the drop
		// icon is restored.
		if (activity.sizeIndex == 1) {
			activity.sizeIndex = 0;
			activity.toolbarScroll.setVisibility(View.GONE);
			ImageView iv = activity.findViewById(R.id.viewDropFrames);
			iv.setImageResource(R.drawable.list);
		}
		// The options bar is handled only while visible, using the same rule for hardnessIndex.
		if (activity.optionsBar.getVisibility() != View.GONE) {
			if (activity.hardnessIndex == 1) {
				activity.hardnessIndex = 0;
				activity.optionsBar.setVisibility(View.GONE);
				ImageView iv = activity.findViewById(R.id.viewDropOptions);
				iv.setImageResource(R.drawable.list2);
			}
		}
	}
}
