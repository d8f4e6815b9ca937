/*
 * After super reads the XML, the constructor replaces any typeface from the attributes with a
 * shared one from ScheduleApplication; that static field must already be filled when such a view
 * is created.
 */
package com.melvotor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvotor.android.ScheduleApplication;

public class TextViewRegular extends TextView {

	public TextViewRegular(Context context) {
		this(context, null);
	}

	public TextViewRegular(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	/**
	 * Both shorter constructors chain here, so every creation path gets the DIN Pro Regular typeface.
	 */
	public TextViewRegular(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(ScheduleApplication.dinProRegular);
	}

}
