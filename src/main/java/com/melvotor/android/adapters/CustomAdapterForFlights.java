/*
 * Binds each flight in the schedule list to a recycled row, keeping the row's child views in a
 * holder stored in the row's tag. Each bind fills the airline logo, flight label, departure and
 * arrival times and airports, and travel time, and shows one of three transfer panels. When the
 * model's price is zero, the row sends a Volley GET through the application-wide queue and parses
 * the reply with the shared Gson. The reply is written back into the model, and the row is updated
 * only if its mask view is still tagged with that flight. The click listener given to the
 * constructor is attached to each row's mask view when the row is inflated.
 */
package com.melvotor.android.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.melvotor.android.R;
import com.melvotor.android.ScheduleApplication;
import com.melvotor.android.modelcustom.CustomDataForSchedule;
import com.melvotor.android.modelresponse.ResponsePrice;
import com.melvotor.android.views.RublTextView;
import com.melvotor.android.views.TextViewRegular;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lint's DefaultLocale warning is suppressed; the logo name below is lowercased in English, so
 * no locale's casing rules change the airline code. The adapter binds one flight row per
 * CustomDataForSchedule.
 */
@SuppressLint("DefaultLocale")
public class CustomAdapterForFlights extends ArrayAdapter<CustomDataForSchedule> {

	/**
	 * Tag for the debug log line written when a price request fails.
	 */
	private static final String LOGTAG = CustomAdapterForFlights.class
			.getSimpleName();

	private Context context;
	private LayoutInflater inflater;
	/**
	 * getView reads flights from this reference rather than through getItem, so a change to this
	 * list shows on the row's next bind.
	 */
	private ArrayList<CustomDataForSchedule> customDataForSchedule;
	/**
	 * Read only when a row is inflated, so it reaches just the rows created after it is set.
	 */
	private View.OnClickListener onItemClickListener;

	public CustomAdapterForFlights(Context context,
			ArrayList<CustomDataForSchedule> customDataForSchedule,
			View.OnClickListener onItemClickListener) {
		super(context, R.layout.item, customDataForSchedule);

		this.context = context;
		this.customDataForSchedule = customDataForSchedule;

		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		setOnItemClickListener(onItemClickListener);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Stays null until one of the two branches below fills it: from a new holder or from the
		// recycled row's tag.
		ViewHolderItem viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item, parent, false);
			viewHolder = new ViewHolderItem();

			viewHolder.ivlvAirlineLogo = (ImageView) convertView
					.findViewById(R.id.ivlvAirlineLogo);
			viewHolder.tvlvFlight = (TextViewRegular) convertView
					.findViewById(R.id.tvlvFlight);
			viewHolder.tvlvDepartureHour = (TextViewRegular) convertView
					.findViewById(R.id.tvlvDepartureHour);
			viewHolder.tvlvDepartureMinute = (TextViewRegular) convertView
					.findViewById(R.id.tvlvDepartureMinute);
			viewHolder.tvlvDepartureIATA = (TextViewRegular) convertView
					.findViewById(R.id.tvlvDepartureIATA);
			viewHolder.tvlvArrivalHour = (TextViewRegular) convertView
					.findViewById(R.id.tvlvArrivalHour);
			viewHolder.tvlvArrivalMinute = (TextViewRegular) convertView
					.findViewById(R.id.tvlvArrivalMinute);
			viewHolder.tvlvArrivalIATA = (TextViewRegular) convertView
					.findViewById(R.id.tvlvArrivalIATA);
			viewHolder.rlDirect = (RelativeLayout) convertView
					.findViewById(R.id.rlDirect);
			viewHolder.rlOneChange = (RelativeLayout) convertView
					.findViewById(R.id.rlOneChange);
			viewHolder.rlTwoChange = (RelativeLayout) convertView
					.findViewById(R.id.rlTwoChange);
			viewHolder.tvWayTime = (TextViewRegular) convertView
					.findViewById(R.id.tvWayTime);
			viewHolder.tvWaitTimeOne = (TextViewRegular) convertView
					.findViewById(R.id.tvWaitTimeOne);
			viewHolder.tvWaitTimeFirstOfTwo = (TextViewRegular) convertView
					.findViewById(R.id.tvWaitTimeFirstOfTwo);
			viewHolder.tvWaitTimeSecondOfTwo = (TextViewRegular) convertView
					.findViewById(R.id.tvWaitTimeSecondOfTwo);
			viewHolder.tvPrice = (TextViewRegular) convertView
					.findViewById(R.id.tvPrice);
			viewHolder.tvRub = (RublTextView) convertView
					.findViewById(R.id.tvRuble);
			viewHolder.maskView = (View) convertView
					.findViewById(R.id.item_mask_view);
			// The listener is attached only here, so a later setOnItemClickListener call does not
			// reach rows that were already inflated.
			viewHolder.maskView
					.setOnClickListener(getOnItemClickListener());

			convertView.setTag(viewHolder);
		} else {
			// Assumes every recycled view came from this adapter and carries a ViewHolderItem tag.
			viewHolder = (ViewHolderItem) convertView.getTag();
		}

		// the click listener reads the current item from the tag, also on recycled rows
		viewHolder.maskView
				.setTag(customDataForSchedule.get(position));

		if (convertView.hasFocus()) {

		}

		// Alternating stripes: even positions get the light background and odd positions the dark
		// one, so position 0 is light and position 1 is dark.
		if (position % 2 == 0) {
			convertView
					.setBackgroundResource(R.drawable.schedule_background_light_clickable);
		} else {
			convertView
					.setBackgroundResource(R.drawable.schedule_background_dark_clickable);
		}

		if (customDataForSchedule != null) {
			// Builds the drawable name from the lowercased airline code, so code "AB" looks up
			// "airlines_logo_ab". getIdentifier returns 0 when no drawable has that name.
			viewHolder.ivlvAirlineLogo.setImageResource(context
					.getResources()
					.getIdentifier(
							"airlines_logo_"
									+ customDataForSchedule.get(position)
											.getMarketing_airline()
											.toLowerCase(Locale.ENGLISH), "drawable",
							context.getPackageName()));

			// Airline code and flight number joined by a space, e.g. "AB" and 123 give "AB 123".
			viewHolder.tvlvFlight.setText(customDataForSchedule.get(position)
					.getMarketing_airline()
					+ " "
					+ customDataForSchedule.get(position).getFlight_number());

			viewHolder.tvlvDepartureHour.setText(customDataForSchedule.get(
					position).getStart_dt_hour());
			viewHolder.tvlvDepartureMinute.setText(customDataForSchedule.get(
					position).getStart_dt_minute());
			viewHolder.tvlvDepartureIATA.setText(customDataForSchedule.get(
					position).getOrigin());
			viewHolder.tvlvArrivalHour.setText(customDataForSchedule.get(
					position).getEnd_dt_hour());
			viewHolder.tvlvArrivalMinute.setText(customDataForSchedule.get(
					position).getEnd_dt_minute());
			viewHolder.tvlvArrivalIATA.setText(customDataForSchedule.get(
					position).getDestination());
			viewHolder.tvWayTime.setText(customDataForSchedule.get(position)
					.getTime_difference());
			
			// A price of zero means not yet known. A non-zero price is shown through string
			// concatenation.
			if(customDataForSchedule.get(position).getPrice() != 0){
				viewHolder.tvPrice.setText((customDataForSchedule.get(position).getPrice() + ""));
				viewHolder.tvRub.setRuble("q");
			}else{
				// price not known yet: load it and update the row when it arrives; until then a
				// recycled row shows no earlier flight's price
				viewHolder.tvPrice.setText("");
				viewHolder.tvRub.setRuble("");
				// The holder and the flight are captured instead of the position, because by the
				// time the reply arrives the position may index another item.
				final ViewHolderItem item = viewHolder;
				final CustomDataForSchedule flight = customDataForSchedule.get(position);
				// The path puts the airline code and flight number together with a hyphen, e.g.
				// "AB-123". A row bound again before the reply arrives sends another request,
				// because the price is still zero.
				StringRequest req = new StringRequest(Method.GET, "http://api.example/api/v2/air/flights/" + customDataForSchedule.get(position).getMarketing_airline() + "-" + customDataForSchedule.get(position).getFlight_number() + "/price", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						ResponsePrice resp = ScheduleApplication.getInstance().getGson().fromJson(response, ResponsePrice.class);
						// Storing the price in the model lets later binds of this flight take
						// the first branch without a request.
						flight.setPrice(resp.getData().getPrice());
						// A row rebound to another flight meanwhile is left to that flight.
						if (item.maskView.getTag() != flight) {
							return;
						}
						
						// A reply whose price is still zero shows the dashed placeholder, which
						// tells an unpriced flight apart from one still loading, whose text is
						// empty.
						if(flight.getPrice() != 0){
							item.tvPrice.setText((flight.getPrice() + ""));
							item.tvRub.setRuble("q");
						}else{
							item.tvPrice.setText("-----");
							item.tvRub.setRuble("");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The failure is only logged. The price stays zero and the text stays
						// empty, so the next bind of this flight sends the request again.
						VolleyLog.d(LOGTAG, "Error: " + error.getMessage());
					}
				});

				// Volley delivers both listeners on the main thread by default, so the view
				// updates in onResponse run there.
				ScheduleApplication.getInstance().addToRequestQueue(req);
			}

			// Zero transfers shows the direct panel, one shows the one-change panel, and any other
			// count shows the two-change panel. All three visibilities are set on every bind so
			// that a recycled row drops the previous flight's panel.
			if (customDataForSchedule.get(position).getAmount_of_transfers() == 0) {
				viewHolder.rlDirect.setVisibility(View.VISIBLE);
				viewHolder.rlOneChange.setVisibility(View.GONE);
				viewHolder.rlTwoChange.setVisibility(View.GONE);
			} else if (customDataForSchedule.get(position)
					.getAmount_of_transfers() == 1) {
				viewHolder.rlDirect.setVisibility(View.GONE);
				viewHolder.rlOneChange.setVisibility(View.VISIBLE);
				viewHolder.rlTwoChange.setVisibility(View.GONE);
				viewHolder.tvWaitTimeOne.setText(customDataForSchedule.get(
						position).getWait_time_in_hours_first());
			} else {
				viewHolder.rlDirect.setVisibility(View.GONE);
				viewHolder.rlOneChange.setVisibility(View.GONE);
				viewHolder.rlTwoChange.setVisibility(View.VISIBLE);
				viewHolder.tvWaitTimeFirstOfTwo.setText(customDataForSchedule
						.get(position).getWait_time_in_hours_first());
				viewHolder.tvWaitTimeSecondOfTwo.setText(customDataForSchedule
						.get(position).getWait_time_in_hours_second());
			}
		}

		return convertView;
	}

	public View.OnClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/**
	 * The new listener applies only to rows inflated after this call, since getView reads it only
	 * on inflation.
	 */
	public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Caches the findViewById results of one row so that a recycled row is rebound without
	 * searching its view tree again.
	 */
	private static class ViewHolderItem {
		ImageView ivlvAirlineLogo;
		TextViewRegular tvlvFlight;
		TextViewRegular tvlvDepartureHour;
		TextViewRegular tvlvDepartureMinute;
		TextViewRegular tvlvDepartureIATA;
		TextViewRegular tvlvArrivalHour;
		TextViewRegular tvlvArrivalMinute;
		TextViewRegular tvlvArrivalIATA;
		RelativeLayout rlDirect;
		RelativeLayout rlOneChange;
		RelativeLayout rlTwoChange;
		TextViewRegular tvWayTime;
		TextViewRegular tvWaitTimeOne;
		TextViewRegular tvWaitTimeFirstOfTwo;
		TextViewRegular tvWaitTimeSecondOfTwo;
		TextViewRegular tvPrice;
		RublTextView tvRub;
		/**
		 * The clickable overlay. Its tag holds the flight currently bound, which the click
		 * listener reads and the price callback compares against.
		 */
		View maskView;
	}

}
