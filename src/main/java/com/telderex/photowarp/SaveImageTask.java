/*
 * Saves the activity's sourceBitmap as a PNG in the external storage PhotoWarp/PhotoWarpResults
 * folder, using the file name held by the SaveShareTask. A progress dialog stays up while the
 * background step writes the file and records a result message. onPostExecute shows that message
 * as a toast, dismisses the dialog and shows the interstitial ad if one has loaded.
 */
package com.telderex.photowarp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

class SaveImageTask extends AsyncTask<Void, Void, Void>{
	private ProgressDialog progressDialog;
	final SaveShareTask task;
	String resultMessage="";
	
	SaveImageTask(SaveShareTask parentTask)
	{
		task = parentTask;
	}
	
	protected Void saveInBackground(final Void... arg0)
	{
		try {
			String directory=Environment.getExternalStorageDirectory()+"/PhotoWarp/PhotoWarpResults/";
			File f = new File(directory);
			f.mkdirs();
			File f2 = new File(directory+task.fileName);
			// An existing file with that name is left untouched, so saving again under the same
			// name reports "already stored".
			if(!f2.exists())
			{
				task.activity.saveBitmap(task.activity.imageView.sourceBitmap,directory,task.fileName,Bitmap.CompressFormat.PNG, 100);
				// Asks the media scanner to index the new file so that it appears in the device's
				// media listings.
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				mediaScanIntent.setData(Uri.fromFile(f2));
				BasicActivity.activityContext.sendBroadcast(mediaScanIntent);
				resultMessage="Photo saved on SD card!";
			}
			else
			{
				resultMessage="Photo is already stored!";
			}
		} catch (Exception e) {
			// Any exception in the block maps to one generic message.
			resultMessage="Can't save file!";
		}
		return null;
	}
	
	protected void onSaved(final Void arg0)
	{
		Toast.makeText(task.activity, resultMessage, 2).show();
		if (progressDialog!=null){
			progressDialog.dismiss();
		}
		if(task.activity.interstitialAd.isLoaded())
			task.activity.interstitialAd.show();
	}
	
	protected void onPreExecute() {
		progressDialog=new ProgressDialog(task.activity);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return saveInBackground(arg0);
	}

	@Override
	protected void onPostExecute(final Void result) {
		onSaved(result);
	}
}
