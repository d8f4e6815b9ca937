/*
 * A TextView that draws in the app-wide ruble font. setRuble shows one fixed glyph for any
 * non-empty string and clears the text otherwise.
 */
package com.melvotor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvotor.android.ScheduleApplication;

public class RublTextView extends TextView {

	public RublTextView(Context context) {
		super(context);
		setFont(context);
	}

	public RublTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFont(context);
	}

	public RublTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFont(context);
	}

	
	private void setFont(Context context) {
		setTypeface(ScheduleApplication.rublFont);
	}
	
	public void setRuble (String string) {
		// A null argument throws here. The string's content is never shown; only whether it is
		// empty matters.
		if (string.equals("")) {
			setText("");
		}
		else
		{
			setText("q");
		}
	}
}
