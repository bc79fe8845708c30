/*
 * Opens a "Load from:" dialog with three buttons. Each button gets a handler that receives this
 * listener, for access to the activity, and the dialog itself.
 */
package com.telderex.photowarp;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

class LoadImageDialogListener implements OnClickListener {
	final BasicActivity activity;

	LoadImageDialogListener(BasicActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		// A new Dialog is built on every click; nothing here keeps a reference to it after show.
		Dialog d = new Dialog(activity);
		d.setContentView(R.layout.dialog);
		d.setTitle("Load from:");
		Button btnCamera = d.findViewById(R.id.btnCamera);
		Button btnGallery = d.findViewById(R.id.btnGallery);
		Button btnDefault = d.findViewById(R.id.btnRestart);
		// The camera and gallery handlers are both given d, as is the restart handler below.
		btnCamera.setOnClickListener(new CameraCaptureListener(this, d));
		btnGallery.setOnClickListener(new GalleryPickListener(this, d));
		// btnRestart is wired to GalleryLoadListener, which loads imagePath again.
		btnDefault.setOnClickListener(new GalleryLoadListener(this, d));
		d.show();
	}
}
