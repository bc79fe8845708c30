/*
 * Loads the activity's sourceBitmap into the result view in the background. Then, on the UI
 * thread, it calls showSourceImage and opens the Save & Share dialog.
 */
package com.telderex.photowarp;

import android.os.AsyncTask;

class ShowResultTask extends AsyncTask<Void, Void, Void>{
	final SaveShareTask task;
	
	ShowResultTask(SaveShareTask parentTask)
	{
		task = parentTask;
	}
	
	protected Void loadResultImage(final Void... arg0)
	{
		task.resultView.setImageFromBitmap(task.activity.imageView.sourceBitmap);
		return null;
	}
	
	protected void showResult(final Void arg0)
	{
		task.resultView.showSourceImage();
		task.resultDialog.show();
	}
	
	protected void onPreExecute() {}

	@Override
	protected Void doInBackground(Void... arg0) {
		return loadResultImage(arg0);
	}

	@Override
	protected void onPostExecute(final Void result) {
		showResult(result);
	}
}
