/*
 * Starts a new SaveImageTask for the owning SaveShareTask on each click, so every tap makes its
 * own save attempt.
 */
package com.telderex.photowarp;

import android.view.View;

class SaveClickListener implements View.OnClickListener
{
	final SaveShareTask task;
	
	SaveClickListener(SaveShareTask parentTask)
	{
		task = parentTask;
	}
	
	public void onClick(final View v)
    {
		new SaveImageTask(task).execute();
    }
}
