/*
 * A RadioButton that sets ScheduleApplication's shared regular typeface in all three constructors,
 * matching CheckBoxRegular.
 */
package com.melvotor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.melvotor.android.ScheduleApplication;

public class RadioButtonRegular extends RadioButton {
    public RadioButtonRegular(Context context) {
        super(context);
        this.setTypeface(ScheduleApplication.dinProRegular);
    }

    public RadioButtonRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called after super, this overrides any typeface from layout attributes; the field's
        // value is taken at construction time only, so reassigning it later does not restyle this
        // view.
        this.setTypeface(ScheduleApplication.dinProRegular);
    }

    public RadioButtonRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setTypeface(ScheduleApplication.dinProRegular);
    }
}
