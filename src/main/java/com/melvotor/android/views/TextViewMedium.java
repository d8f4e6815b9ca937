/*
 * Sets a shared typeface from ScheduleApplication once super has applied the XML attributes, so
 * that typeface wins over any set there; the static field has to be filled before the first such
 * view exists.
 */
package com.melvotor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melvotor.android.ScheduleApplication;

public class TextViewMedium extends TextView {

	public TextViewMedium(Context context) {
		this(context, null);
	}

	public TextViewMedium(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	/**
	 * Both shorter constructors chain here, so every creation path gets the DIN Pro Medium typeface.
	 */
	public TextViewMedium(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(ScheduleApplication.dinProMedium);
	}

}
