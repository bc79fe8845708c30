/*
 * Handles the dialog's restart button. It decodes imagePath into the image view again, calls
 * setBitmap(false), shows a toast if the view marks the load as failed, and closes the dialog.
 */
package com.telderex.photowarp;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

class GalleryLoadListener implements OnClickListener {
	final LoadImageDialogListener owner;
	private final Dialog d;

	GalleryLoadListener(LoadImageDialogListener a, Dialog b) {
		owner = a;
		d = b;
	}

	public void onClick(View v) {
		// Reloads imagePath, the last loaded path; setBitmap(false) must follow the load.
		owner.activity.imageView.setImageFromFile(owner.activity.imagePath);
		owner.activity.imageView.setBitmap(false);
		// Reference comparison against the view's sentinel string; after the toast it is
		// rewritten, so the same failure is not reported a second time.
		if (owner.activity.imageView.imagePath == "NO_IMAGE") {
			Toast.makeText(BasicActivity.activityContext,
					"Can't open this image, default loaded", Toast.LENGTH_LONG)
					.show();
			owner.activity.imageView.imagePath = "NO IMAGE";
		}
		// The dialog closes whether or not the load worked.
		d.cancel();
	}
}
