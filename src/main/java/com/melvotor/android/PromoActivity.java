/*
 * Shows a promo screen whose single image button opens an app store listing through a market: URI,
 * and reports a screen view to analytics on every resume.
 */
package com.melvotor.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class PromoActivity extends Activity implements View.OnClickListener {
	private ImageView GPBtn;
	private Tracker tracker;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fetched before super.onCreate, so onResume can always use the tracker.
		tracker = ((ScheduleApplication) getApplication()).getDefaultTracker();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promo_activity_layout);
		
		GPBtn = (ImageView) findViewById(R.id.btnGP);
		GPBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		tracker.setScreenName(this.getResources().getString(R.string.com_melvotor_android_PromoActivity));
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
		super.onResume();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGP:
			// Starting the activity throws when no installed app handles market: URIs; the
			// exception is only printed and the screen stays open.
			try {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW);
				goToMarket
						.setData(Uri
								.parse("market://details?id=com.example.promoapp&referrer=utm_source%3Dschedule_app"));
				startActivity(goToMarket);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

}
