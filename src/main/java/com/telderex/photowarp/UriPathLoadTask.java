/*
 * Takes a content Uri, resolves it to a file path and loads that file. A non-cancelable progress
 * dialog appears first. The background step queries the Uri's DATA column. The UI step stores the
 * path in imagePath, decodes it into the view, calls setBitmap(false), dismisses the dialog and
 * shows a toast if the view marks the load as failed.
 */
package com.telderex.photowarp;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.Toast;

class UriPathLoadTask extends AsyncTask<Uri, Void, Void> {
	final BasicActivity activity;
	ProgressDialog pd;
	/**
	 * Written in the background and read in onPostExecute, which AsyncTask runs after
	 * doInBackground finishes. It stays empty when the query returns no cursor.
	 */
	String path = "";

	UriPathLoadTask(BasicActivity a) {
		activity = a;
	}

	protected void onPreExecute() {
		pd = new ProgressDialog(activity);
		pd.setTitle("Processing...");
		pd.setMessage("Please wait.");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected Void doInBackground(Uri... uris) {
		return loadPathFromUri(uris);
	}

	protected Void loadPathFromUri(Uri... uris) {
		// Only the first Uri is used; calling execute with no arguments would throw
		// ArrayIndexOutOfBoundsException here.
		Uri selectedImage = uris[0];
		String[] filePathColumn = {
			MediaStore.Images.Media.DATA
		};

		// Reads the DATA column. With no cursor, row or column the path stays empty, which fails to
		// load and shows the toast.
		Cursor cursor = activity.getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		if (cursor == null) {
			return null;
		}
		boolean hasRow = cursor.moveToFirst();

		// getColumnIndex returns -1 when the column is absent, which the check below handles.
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : "";
		// The cursor is closed on every path that gets past the null check.
		cursor.close();
		path = picturePath;
		return null;
	}

	protected void onPostExecute(Void result) {
		// Stored in imagePath so GalleryLoadListener can reload the same path.
		activity.imagePath = path;
		activity.imageView.setImageFromFile(activity.imagePath);
		activity.imageView.setBitmap(false);
		if (pd != null) {
			pd.dismiss();
		}
		// Reference comparison against the view's sentinel string; after the toast it is rewritten
		// so this check no longer matches.
		if (activity.imageView.imagePath == "NO_IMAGE") {
			Toast.makeText(BasicActivity.activityContext,
					"Can't open this image, default loaded", Toast.LENGTH_LONG)
					.show();
			activity.imageView.imagePath = "NO IMAGE";
		}
	}
}
