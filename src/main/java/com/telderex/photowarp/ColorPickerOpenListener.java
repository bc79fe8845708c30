/*
 * Opens a color picker dialog seeded with BasicActivity.colors[1] on click, first setting the
 * activity's colorIndex to 1 and registering the activity to receive the selected color.
 */
package com.telderex.photowarp;

import android.view.View;

import com.telderex.photowarp.ColorPicker.ColorPickerDialog;

class ColorPickerOpenListener implements android.view.View.OnClickListener{
	final BasicActivity activity;
	ColorPickerOpenListener(BasicActivity parentActivity){
		activity=parentActivity;
	}
	
	@Override
	public void onClick(View v) {
		ColorPickerDialog colorPickerDialog = new ColorPickerDialog(activity,BasicActivity.colors[1]);
		activity.colorIndex = 1;
		colorPickerDialog.setOnColorSelectedListener(activity);
		colorPickerDialog.show();
	}
}
