/*
 * Follows AsyncTask order. onPreExecute shows a non-cancelable progress dialog, and doInBackground
 * calls setImageFromFile with the activity's imagePath. onPostExecute, back on the UI thread,
 * calls setBitmap(false), dismisses the dialog and handles a failed load. The wrappers
 * loadImageInBackground and onImageLoaded hold the actual work and are called from these
 * callbacks.
 */
package com.telderex.photowarp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * Loads the image named by imagePath in the background. It then rebuilds the display on the UI
 * thread and re-clicks the toolbar button for the current mode.
 */
class LoadImageTask extends AsyncTask<Void, Void, Void>{
	private ProgressDialog progressDialog;
	final BasicActivity activity;
	
	LoadImageTask(BasicActivity parentActivity)
	{
		activity = parentActivity;
	}
	
	protected Void loadImageInBackground(final Void... arg0)
	{
		activity.imageView.setImageFromFile(activity.imagePath);
		return null;
	}
	
	protected void onImageLoaded(final Void arg0)
	{
		activity.imageView.setBitmap(false);
		if (progressDialog!=null){
			progressDialog.dismiss();
		}
		// A load that left the "NO_IMAGE" marker in imagePath is reported with a long toast. The
		// path is then rewritten to "NO IMAGE", which this check no longer matches.
		if (activity.imageView.imagePath=="NO_IMAGE"){
			Toast.makeText(BasicActivity.activityContext, "Can't open this image, default loaded", Toast.LENGTH_LONG).show();
			activity.imageView.imagePath = "NO IMAGE";
		}
		//Update buttons with current effect mode
		switch(BasicActivity.currentMode){
			// Each case re-runs one button's click handler via performClick. Modes 0 to 3 and 5 to
			// 13 have a case, while 4 or any other value clicks nothing.
			case 12:
				activity.toolbarScroll.findViewById(R.id.efbtn82).performClick();
				break;
			case 11:
				activity.toolbarScroll.findViewById(R.id.efbtn26).performClick();
				break;
			case 10:
				activity.toolbarScroll.findViewById(R.id.efbtn15).performClick();
				break;
			case 9:
				activity.toolbarScroll.findViewById(R.id.efbtn11).performClick();
				break;
			case 8:
				activity.toolbarScroll.findViewById(R.id.efbtn80).performClick();
				break;
			case 7:
				activity.toolbarScroll.findViewById(R.id.efbtn9).performClick();
				break;
			case 6:
				activity.toolbarScroll.findViewById(R.id.efbtn8).performClick();
				break;
			case 5:
				activity.toolbarScroll.findViewById(R.id.efbtn6).performClick();
				break;
			case 3:
				activity.toolbarScroll.findViewById(R.id.efbtn4).performClick();
				break;
			case 2:
				activity.toolbarScroll.findViewById(R.id.efbtn24).performClick();
				break;
			case 1:
				activity.toolbarScroll.findViewById(R.id.efbtn2).performClick();
				break;
			case 0:
				activity.toolbarScroll.findViewById(R.id.efbtn1).performClick();
				break;
			case 13:
				activity.toolbarScroll.findViewById(R.id.efbtn86).performClick();
				break;
		}
	}

	@Override
	protected void onPreExecute() {
		// The dialog is non-cancelable, so the user waits until onPostExecute dismisses it.
		progressDialog=new ProgressDialog(activity);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return loadImageInBackground(arg0);
	}

	@Override
	protected void onPostExecute(final Void result) {
		onImageLoaded(result);
	}
}
