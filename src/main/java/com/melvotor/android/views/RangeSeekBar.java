/*
 * Holds the range in four ints and maps between values and pixels with valueToX and xToValue.
 * onDraw draws from the selected values, and touches go through moveThumb into the clamping
 * setters. The setters only redraw, so a value set in code reaches no listener; only drags call
 * it. absoluteMax must be greater than absoluteMin, or valueToX divides by zero.
 */
package com.melvotor.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.melvotor.android.R;

/**
 * A bar with two thumbs that choose a whole-number range between a fixed minimum and maximum.
 * The left thumb sets the selected minimum and the right one the selected maximum; they cannot
 * pass each other. The listener hears every change made by a drag.
 */
public class RangeSeekBar extends View {

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, Integer minValue, Integer maxValue);
    }

    private final int absoluteMin, absoluteMax;
    /**
     * The setters keep absoluteMin <= selectedMin <= selectedMax <= absoluteMax; both values start
     * at the outer bounds.
     */
    private int selectedMin, selectedMax;
    private final Bitmap thumbLeft, thumbRight, thumbLeftPressed, thumbRightPressed;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekBarChangeListener listener;
    /** 0 while no thumb is held, -1 for the left thumb and 1 for the right one. */
    private int pressedThumb;

    public RangeSeekBar(int absoluteMin, int absoluteMax, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        thumbLeft = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal_left);
        thumbRight = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_normal_right);
        thumbLeftPressed = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed_left);
        thumbRightPressed = BitmapFactory.decodeResource(getResources(), R.drawable.seek_thumb_pressed_right);
    }

    public void setSelectedMinValue(int value) {
        // Clamped between absoluteMin and the current maximum: on 0 to 100 with selectedMax 60, a
        // value of 80 gives 60 and -5 gives 0.
        selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(int value) {
        // Clamped between the current minimum and absoluteMax: with selectedMin 30, a value of 10
        // gives 30.
        selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The view is exactly one thumb high and takes the width from the parent's spec, whatever
        // its mode.
        setMeasuredDimension(width, thumbLeft.getHeight());
    }

    private float padding() {
        // One thumb width is kept free at each end, since the left thumb is drawn left of its
        // value and the right thumb right of its value.
        return thumbLeft.getWidth();
    }

    private float valueToX(int value) {
        // A linear map onto the track: width 300, a thumb 20 wide and range 0 to 100 put value 25
        // at 20 + 260 * 25 / 100 = 85.
        return padding() + (getWidth() - 2 * padding()) * (value - absoluteMin) / (absoluteMax - absoluteMin);
    }

    private int xToValue(float x) {
        // The inverse of valueToX: x 85 gives fraction 65 / 260 = 0.25 and value 25, while a touch
        // beyond the track, such as x 5, gives about -6 and is clamped to 0.
        float fraction = (x - padding()) / (getWidth() - 2 * padding());
        int value = Math.round(absoluteMin + fraction * (absoluteMax - absoluteMin));
        return Math.max(absoluteMin, Math.min(absoluteMax, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        paint.setColor(getResources().getColor(R.color.grey));
        canvas.drawRect(padding(), centerY - 2, getWidth() - padding(), centerY + 2, paint);
        paint.setColor(getResources().getColor(R.color.yellow));
        canvas.drawRect(valueToX(selectedMin), centerY - 2, valueToX(selectedMax), centerY + 2, paint);
        // The left thumb's right edge and the right thumb's left edge sit on their values, so
        // equal values put the thumbs side by side.
        canvas.drawBitmap(pressedThumb == -1 ? thumbLeftPressed : thumbLeft,
                valueToX(selectedMin) - thumbLeft.getWidth(), 0, paint);
        canvas.drawBitmap(pressedThumb == 1 ? thumbRightPressed : thumbRight,
                valueToX(selectedMax), 0, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false on the first touch leaves the whole gesture to other views.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; a touch between both at equal distance takes the
                // one on the side of the touch.
                float toMin = Math.abs(event.getX() - valueToX(selectedMin));
                float toMax = Math.abs(event.getX() - valueToX(selectedMax));
                // With both values at x 85, a touch at 80 takes the left thumb and a touch at 90
                // the right one.
                pressedThumb = toMin < toMax || (toMin == toMax && event.getX() < valueToX(selectedMin)) ? -1 : 1;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The held thumb jumps straight to the finger on the first touch.
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing only redraws the thumbs unpressed; the listener already heard the last
                // move.
                pressedThumb = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveThumb(float x) {
        if (pressedThumb == -1) {
            setSelectedMinValue(xToValue(x));
        } else if (pressedThumb == 1) {
            setSelectedMaxValue(xToValue(x));
        } else {
            return;
        }
        if (listener != null) {
            // Reports the clamped values on every move, even when they did not change; a left
            // thumb dragged past the right one stops at selectedMax.
            listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
        }
    }
}
