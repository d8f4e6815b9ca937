/*
 * Shows four radio buttons for the transfer mode and keeps the choice as an int in mode, 1 to 4 as
 * listed below. The view is inflated once and cached in constantView, so later onCreateView calls
 * return the same view with its button states. Checking a button rewrites mode through
 * onCheckedChanged. Callers read mode with getMode, or change it with setMode and then call
 * refresh to move the check mark.
 */
package com.melvotor.android.filter;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.melvotor.android.R;
import com.melvotor.android.views.RadioButtonRegular;

public class TransferFilterFragment extends Fragment implements CompoundButton.OnCheckedChangeListener{
	private RadioButtonRegular rbWithout;
	private RadioButtonRegular rbShort;
	private RadioButtonRegular rbOne;
	private RadioButtonRegular rbDoesntmatter;
	private static final String TRANSFER_MODE = "Transfer mode";
	/**
	 * 0 means not yet chosen; getMode then fills it from the arguments.
	 */
	private int mode;
	private View constantView = null;
	/*
	 * Transfers modes:
	 * 1 - without tranfers
	 * 2 - short transfers
	 * 3 - one transfer
	 * 4 - no matter
	 */
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		if (constantView == null){
			view = inflater.inflate(R.layout.filter_transfer_fragment, container, false);
			rbWithout =(RadioButtonRegular) view.findViewById(R.id.rb_without);
			rbShort = (RadioButtonRegular) view.findViewById(R.id.rb_short);
			rbOne = (RadioButtonRegular) view.findViewById(R.id.rb_one);
			rbDoesntmatter = (RadioButtonRegular) view.findViewById(R.id.rb_doesntmatter);
			// A mode set before the view existed stays; else the argument, else 4, "no matter".
			mode = getMode();
			// The check is set before the listeners are attached, so this first check does not
			// pass through onCheckedChanged.
			setCheckedItem(mode);
			
			rbWithout.setOnCheckedChangeListener(this);
			rbShort.setOnCheckedChangeListener(this);
			rbOne.setOnCheckedChangeListener(this);
			rbDoesntmatter.setOnCheckedChangeListener(this);
			constantView = view;
		}
		else  {
			view = constantView;
		}
		return view;
	}
	
	/**
	 * Any value outside 1 to 4 falls to the empty default and checks nothing.
	 */
	private void setCheckedItem(int m){
		switch (m){
		case 1: rbWithout.setChecked(true);
				break;
		case 2: rbShort.setChecked(true);
				break;
		case 3: rbOne.setChecked(true);
				break;
		case 4: rbDoesntmatter.setChecked(true);
				break;
		default:
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton radioBtn, boolean isChecked) {
		// Events with isChecked false are ignored, so mode follows the last button to become
		// checked.
		switch (radioBtn.getId()){
		case R.id.rb_without:
			if (isChecked){
				mode = 1;
			}
			break;
		case R.id.rb_short:
			if (isChecked){
				mode = 2;
			}
			break;
		case R.id.rb_one:
			if (isChecked){
				mode = 3;
			}
			break;
		case R.id.rb_doesntmatter:
			if (isChecked){
				mode = 4;
			}
			break;
		default:
		}
	}

	/**
	 * With mode 0 and no TRANSFER_MODE argument this returns 4; after setMode(2) it returns 2
	 * without reading the arguments.
	 */
	public int getMode() {
		if (mode == 0){
			mode = getArguments().getInt(TRANSFER_MODE, 4);
		}
		return mode;
	}



	public void setMode(int mode) {
		this.mode = mode;
	}
	public void refresh(){
		if (constantView!=null){ // if the view was never created, there is nothing to update
			setCheckedItem(mode);
		}
	}

}
