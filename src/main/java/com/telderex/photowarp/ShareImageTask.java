/*
 * Writes the activity's sourceBitmap as a PNG into the external storage PhotoWarp/Temp folder,
 * then opens the system share chooser for it. The background step writes only when a network
 * connection is active, and it replaces any file of the same name. A missing network or any
 * exception clears shareable and sets errorMessage. onPostExecute reads shareable and either
 * starts the chooser with a file URI built from directory and fileName or shows the error as a
 * toast. It dismisses the progress dialog in both cases.
 */
package com.telderex.photowarp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

class ShareImageTask extends AsyncTask<Void, Void, Void>{
	private ProgressDialog progressDialog;
	final SaveShareTask task;
	boolean shareable=true;
	String errorMessage="";
	String directory="";
	String fileName="";
	
	ShareImageTask(SaveShareTask parentTask)
	{
		task=parentTask;
	}
	
	protected Void shareInBackground(final Void... arg0)
	{
		ConnectivityManager conMgr = (ConnectivityManager) task.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
	    try
	    {
	    	// Sharing is refused without a connected network, even though the file itself is
	    	// written locally.
	    	if (activeNetwork != null && activeNetwork.isConnected()) {
	    		directory=Environment.getExternalStorageDirectory()+"/PhotoWarp/Temp/";
	    		fileName=task.fileName;
	    		File delFile=new File(directory+fileName);
	    		// Deleting first lets the new bitmap replace an earlier share that has the same
	    		// name.
	    		if (delFile.exists()){
	    			delFile.delete();
	    		}
	    		task.activity.saveBitmap(task.activity.imageView.sourceBitmap,directory,fileName,Bitmap.CompressFormat.PNG, 100);
	    	} else {
	    		shareable=false;
	    		errorMessage="Network is not available! Please, check your network connection and try again!";
	    	}
    	}
    	catch(Exception e)
    	{
    		shareable=false;
    		errorMessage="Can't share file!";
    		e.printStackTrace();
    	}
		return null;
	}
	
	protected void onShared(final Void arg0)
	{
		if (shareable){
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
    		shareIntent.setType("image/*");
    		// The URI reuses the directory and fileName stored by the background step.
    		shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+directory+"/"+fileName));
			task.activity.startActivity(Intent.createChooser(shareIntent, "Share image"));
		}
		else{
			Toast.makeText(task.activity, errorMessage, 2).show();
		}
		if (progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	
	protected void onPreExecute() {
		progressDialog=new ProgressDialog(task.activity);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return shareInBackground(arg0);
	}

	@Override
	protected void onPostExecute(final Void result) {
		onShared(result);
	}
}
