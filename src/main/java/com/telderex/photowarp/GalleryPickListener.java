/*
 * Starts the system picker over external images with the gallery request code, then cancels the
 * dialog it was given.
 */
package com.telderex.photowarp;

import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

class GalleryPickListener implements OnClickListener {
	final LoadImageDialogListener owner;
	private final Dialog d;

	GalleryPickListener(LoadImageDialogListener a, Dialog b) {
		owner = a;
		d = b;
	}

	public void onClick(View v) {
		// The picked Uri comes back in onActivityResult, which starts UriPathLoadTask.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		owner.activity.startActivityForResult(intent,
				BasicActivity.galleryRequestCode);
		// The dialog is cancelled only after the picker has been started.
		d.cancel();
	}
}
