/*
 * Handles the camera choice in the load dialog. It builds a time-stamped PNG path in a PhotoWarp
 * folder on external storage, stores it in the activity's lastPath, and asks a camera app to write
 * the photo to that file. It then closes the dialog. CapturedImageLoadTask later copies lastPath
 * into imagePath and loads it.
 */
package com.telderex.photowarp;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import java.io.File;
import java.util.Date;

class CameraCaptureListener implements OnClickListener {
	final LoadImageDialogListener owner;
	private final Dialog d;

	CameraCaptureListener(LoadImageDialogListener a, Dialog b) {
		owner = a;
		d = b;
	}

	public void onClick(View v) {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File cameraFolder = new File(
				Environment.getExternalStorageDirectory() + "/PhotoWarp/");
		// The result of mkdirs is not checked; it returns false when the folder already exists.
		cameraFolder.mkdirs();
		Date date = new Date(System.currentTimeMillis());
		// getYear counts from 1900 and getMonth from 0, and no field is zero-padded, so minute 5
		// appears as _5_ rather than _05_. Two captures in the same second get the same name.
		owner.activity.lastPath = Environment.getExternalStorageDirectory()
				+ "/PhotoWarp/camera_" + date.getYear() + "_" + date.getMonth()
				+ "_" + date.getDate() + "_" + date.getHours() + "_"
				+ date.getMinutes() + "_" + date.getSeconds() + ".png";
		cameraIntent
				.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(owner.activity.lastPath)));
		owner.activity.startActivityForResult(cameraIntent,
				BasicActivity.cameraRequestCode);
		// The dialog closes right after the camera is launched; the activity receives the result
		// under cameraRequestCode.
		d.cancel();
	}
}
