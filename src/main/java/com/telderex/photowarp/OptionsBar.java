/*
 * A LinearLayout that inflates the optionsbar layout into itself when built from XML, so that
 * layout's views become its children.
 */
package com.telderex.photowarp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class OptionsBar extends LinearLayout {
	public OptionsBar(Context context, AttributeSet attrs)
	{			
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated views directly to this bar.
		inflater.inflate(R.layout.optionsbar, this);
	}
}
