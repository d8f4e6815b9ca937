/*
 * Runs one GET per task. onPreExecute asks the listener to show a dialog, and doInBackground reads
 * the body of urls[0] into dataCities on a worker thread. onPostExecute, back on the UI thread,
 * passes that text and the listener to ParseCities. The listener must be set before execute,
 * because both UI-thread steps read it.
 */
package com.melvotor.android.httpgetters;

import android.content.Context;
import android.os.AsyncTask;

import com.melvotor.android.interfaces.GetterCitiesActions;
import com.melvotor.android.model.ParseCities;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Fetches a city list by GET and hands the raw text to ParseCities.
 */
public class GetterCities extends AsyncTask<String, Void, InputStream> {
	/**
	 * AsyncTask runs onPostExecute only after doInBackground returns, so the text read there is
	 * the one written on the worker thread.
	 */
	private String dataCities = "";
	private Context context;
	private GetterCitiesActions getterCitiesActions;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Runs on the UI thread before the request; the listener is optional here.
		if (getterCitiesActions != null)
			getterCitiesActions.showDialog();
	}

	@Override
	protected InputStream doInBackground(String... urls) {
		InputStream inputStream = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			// Only the first URL is used; any further ones are ignored.
			HttpResponse httpResponse = httpclient.execute(new HttpGet(urls[0]));
			inputStream = httpResponse.getEntity().getContent();
			if (inputStream != null) {
				// Read on the background thread; onPostExecute uses dataCities, not the returned
				// stream.
				dataCities = GetterFlights.convertInputStreamToString(inputStream);
			} else {
				// This text goes to ParseCities just like a real body.
				dataCities = "Did not work!";
			}
		} catch (Exception e) {
			// A failure leaves dataCities unchanged and is only printed; the listener is not told
			// here.
			e.printStackTrace();
		}

		// Already closed after reading; only marks completion.
		return inputStream;
	}

	@Override
	protected void onPostExecute(InputStream result) {
		try {
			// Parsing and all listener callbacks for the result happen inside doListOfCities.
			new ParseCities().doListOfCities(dataCities, getterCitiesActions);
		} catch (Exception e) {
			// Errors from parsing are only printed; no error callback is made here.
			e.printStackTrace();
		}
	}

	public void setGetterCitiesActionsListener(
			GetterCitiesActions getterCitiesActions) {
		// Must be called before execute for onPreExecute to see the listener.
		this.getterCitiesActions = getterCitiesActions;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
