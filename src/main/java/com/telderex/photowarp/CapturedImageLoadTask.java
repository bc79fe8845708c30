/*
 * Loads the photo the camera wrote. A non-cancelable progress dialog appears first. The background
 * step copies lastPath into imagePath and decodes that file into the image view. The UI step then
 * calls setBitmap(false), dismisses the dialog and shows a toast if the view reports a failed
 * load.
 */
package com.telderex.photowarp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

class CapturedImageLoadTask extends AsyncTask<Void, Void, Void> {
	final BasicActivity activity;
	private ProgressDialog pd;

	CapturedImageLoadTask(BasicActivity a) {
		activity = a;
	}

	protected void onPreExecute() {
		pd = new ProgressDialog(activity);
		pd.setMessage("Please wait...");
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadCapturedImage(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		finishLoad(result);
	}

	/**
	 * Runs off the UI thread; setBitmap, dismissing the dialog and the toast all wait for
	 * finishLoad.
	 */
	protected Void loadCapturedImage(Void... params) {
		activity.imagePath = activity.lastPath;
		activity.imageView.setImageFromFile(activity.imagePath);
		return null;
	}

	protected void finishLoad(Void result) {
		activity.imageView.setBitmap(false);

		if (pd != null) {
			pd.dismiss();
		}

		// The comparison is by reference, so it matches only when the view holds this same string
		// constant. Afterwards the sentinel is rewritten to a value this check does not match.
		if (activity.imageView.imagePath == "NO_IMAGE") {
			Toast.makeText(BasicActivity.activityContext,
					"Can't open this image, default loaded", Toast.LENGTH_LONG)
					.show();
			activity.imageView.imagePath = "NO IMAGE";
		}
	}
}
