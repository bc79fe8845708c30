/*
 * Starts a new ShareImageTask for the owning SaveShareTask on each click.
 */
package com.telderex.photowarp;

import android.view.View;

class ShareClickListener implements View.OnClickListener
{
	final SaveShareTask task;
	
	ShareClickListener(SaveShareTask parentTask)
	{
		task = parentTask;
	}
	
	public void onClick(final View v)
    {
		new ShareImageTask(task).execute();
    }
}
