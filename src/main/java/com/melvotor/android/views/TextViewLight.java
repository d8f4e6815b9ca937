/*
 * Applies one shared typeface from ScheduleApplication after super has read the XML, so it
 * replaces any typeface the attributes set; the static field must be filled before such a view is
 * made.
 */
package com.melvotor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvotor.android.ScheduleApplication;

public class TextViewLight extends TextView {

	public TextViewLight(Context context) {
		this(context, null);
	}

	public TextViewLight(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	/**
	 * Both shorter constructors chain here, so every creation path gets the DIN Pro Light typeface.
	 */
	public TextViewLight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(ScheduleApplication.dinProLight);
	}

}
