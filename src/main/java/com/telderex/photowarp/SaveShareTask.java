/*
 * Builds the Save & Share dialog and then shows the result. onPreExecute shows a progress dialog,
 * inflates save_one into resultDialog and wires the save and share buttons to listeners that hold
 * this task. The background step does nothing. onWorkFinished dismisses the progress dialog, sets
 * fileName and starts ShowResultTask, which opens the dialog. SaveImageTask and ShareImageTask
 * read fileName from this task, so it is set before the dialog with those buttons appears.
 */
package com.telderex.photowarp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Button;

import java.util.Date;

class SaveShareTask extends AsyncTask<Void, Void, Void>{
	
	final BasicActivity activity;
	ResultImageView resultView;
	Button saveButton;
	Button shareButton;
	private ProgressDialog progressDialog;
	final Dialog resultDialog;
	String fileName;
	String message;
	String resultPath="";
	
	SaveShareTask(BasicActivity parentActivity)
	{
		activity=parentActivity;
		resultDialog=new Dialog(activity);
		fileName="";
		message="";
	}
	
	boolean enabled=true;
	protected Void runInBackground(final Void... arg0)
	{
		return null;
	}
	
	protected void onWorkFinished(final Void arg0)
	{
		if (progressDialog!=null){
			progressDialog.dismiss();
		}
		Date date = new Date(System.currentTimeMillis());
		// Date.getYear counts years since 1900 and getMonth starts at 0. The fields are not
		// zero-padded, and names have one-second resolution.
		fileName="pw_"+date.getYear()+"_"+date.getMonth()+"_"+date.getDate()+"_"+
				date.getHours()+"_"+date.getMinutes()+"_"+date.getSeconds()+".png";
		new ShowResultTask(this).execute();
	}
	
	protected void onPreExecute() {
		progressDialog=new ProgressDialog(activity);
		progressDialog.setMessage("Please wait...");
		progressDialog.setCancelable(false);
		progressDialog.show();
		resultDialog.setContentView(R.layout.save_one);
		resultDialog.setTitle("Save & Share");
		resultView=resultDialog.findViewById(R.id.imageView1);
		saveButton=resultDialog.findViewById(R.id.btnSave);
		shareButton=resultDialog.findViewById(R.id.btnShare);
		resultPath=Environment.getExternalStorageDirectory()+"/PhotoWarp/Temp/result"+1+".png";
		saveButton.setOnClickListener(new SaveClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
    }

	@Override
	protected Void doInBackground(Void... arg0) {
		return runInBackground(arg0);
	}

	@Override
	protected void onPostExecute(final Void result) {
		onWorkFinished(result);
	}
}
