/*
 * Downloads a flight schedule over HTTP on a background thread and passes the raw text to
 * ParseChedule along with the GetterFlightsActions listener. onPreExecute shows the listener's
 * dialog. doInBackground runs a GET on the first URL and keeps the whole body in dataFlights.
 * onPostExecute builds a ParseChedule from context and calls doSchedule on that text. Context and
 * listener come from fields set through the setters.
 */
package com.melvotor.android.httpgetters;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.melvotor.android.interfaces.GetterFlightsActions;
import com.melvotor.android.model.ParseChedule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetterFlights extends AsyncTask<String, Void, InputStream> {
	private String dataFlights = "";
	private Context context;
	private GetterFlightsActions getterFlightsActions;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (getterFlightsActions != null)
			getterFlightsActions.showDialog();
	}

	@Override
	protected InputStream doInBackground(String... urls) {
		InputStream inputStream = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(new HttpGet(urls[0]));
			inputStream = httpResponse.getEntity().getContent();
			if (inputStream != null) {
				dataFlights = convertInputStreamToString(inputStream);
			} else {
				dataFlights = "Did not work!";
			}
			Log.d("TimetableFragment",
					"doInBackground норм, запрос выполнен " + dataFlights);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The returned stream is already closed; onPostExecute works from dataFlights instead.
		return inputStream;
	}

	@Override
	protected void onPostExecute(InputStream result) {
		try {
			ParseChedule parseShedule = new ParseChedule(context);
			// Exceptions from parsing are only printed; unlike GetterFlight, no error callback is
			// made here.
			parseShedule.doSchedule(dataFlights, getterFlightsActions, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Package-private, unlike GetterFlight's copy. Lines are joined without separators, and the
	 * stream is closed after reading.
	 */
	static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null) {
			result += line;
		}
		inputStream.close();
		return result;
	}

	public GetterFlightsActions getGetterFlightsActionsListener() {
		return getterFlightsActions;
	}

	public void setGetterFlightsActionsListener(
			GetterFlightsActions getterFlightsActions) {
		this.getterFlightsActions = getterFlightsActions;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
