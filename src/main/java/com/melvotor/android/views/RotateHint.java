/*
 * Shows a hint layout as a popup filling the anchor's window, which closes on a tap anywhere on it
 * or through closeHint. The constructor builds the popup once, and showHints and getPopupWindow
 * reuse that same instance.
 */
package com.melvotor.android.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.melvotor.android.R;

public class RotateHint {

	private final PopupWindow popupHints;
	private View parrentView;

	@SuppressLint("InflateParams")
	public RotateHint(Context mContext,
			LayoutInflater lInflater, View anchor) {

		 parrentView = anchor;
         View popupView = lInflater.inflate(R.layout.rotate_hint_layout, null);
         popupHints = new PopupWindow(popupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		// Tapping anywhere on the hint closes it.
		popupView.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				popupHints.dismiss();
			}
		});
		popupHints.setContentView(popupView);
		popupHints.setAnimationStyle(android.R.style.Animation_Toast);
	}

	public void showHints() {
		// NO_GRAVITY with offsets 0,0 pins the popup to the top-left corner. The anchor only
		// supplies the window, so it must already be attached when this is called.
		popupHints.showAtLocation(parrentView, Gravity.NO_GRAVITY, 0, 0);

	}

	public void closeHint() {
		popupHints.dismiss();
	}

	public PopupWindow getPopupWindow() {
		return popupHints;
	}

}
