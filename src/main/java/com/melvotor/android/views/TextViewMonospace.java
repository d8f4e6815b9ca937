/*
 * A TextView that applies the app's shared monospace typeface when it is created.
 */
package com.melvotor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvotor.android.ScheduleApplication;

public class TextViewMonospace extends TextView {

	public TextViewMonospace(Context context) {
		this(context, null);
	}

	public TextViewMonospace(Context context, AttributeSet attrs) {
		// Passing the default text view style keeps normal styling, and every constructor path
		// ends in the one that sets the typeface.
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public TextViewMonospace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(ScheduleApplication.monospace);
	}

}
