/*
 * Fetches one flight over HTTP on a background thread and hands the parsed result to a
 * GetterFlightActions listener. onPreExecute asks the listener to show a dialog. doInBackground
 * runs a GET on the first URL and stores the whole body in dataFlight. onPostExecute parses that
 * text with Gson into a FlightResponse and passes its data to onFlightReceive. The listener is
 * read from a field set through setGetterFlightActionsListener.
 */
package com.melvotor.android.httpgetters;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.melvotor.android.interfaces.GetterFlightActions;
import com.melvotor.android.modelresponse.FlightResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetterFlight extends AsyncTask<String, Void, InputStream> {

	private GetterFlightActions getterFlightActions;
	/**
	 * Written on the worker thread and read in onPostExecute; it stays empty if the request
	 * throws.
	 */
	private String dataFlight = "";
	private static final String LOGTAG = "GetterFlight";
	private Context context;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (getterFlightActions != null)
			getterFlightActions.showDialog();

	}

	@Override
	protected InputStream doInBackground(String... urls) {
		InputStream inputStream = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();

			// make GET request to the given URL
			HttpResponse httpResponse = httpclient.execute(new HttpGet(urls[0]));

			// receive response as inputStream
			inputStream = httpResponse.getEntity().getContent();

			// convert inputstream to string
			if (inputStream != null) {
				dataFlight = convertInputStreamToString(inputStream);
			} else {
				dataFlight = "Did not work!";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The stream is already closed once it has been read; onPostExecute ignores it and uses
		// dataFlight.
		return inputStream;
	}

	@Override
	protected void onPostExecute(InputStream result) {
		try {
			Gson gson = new Gson();
			FlightResponse flightResponse = gson.fromJson(dataFlight,FlightResponse.class);
			flightResponse.print();
			if (getterFlightActions != null) {
				getterFlightActions.onFlightReceive(flightResponse.getData());
			}
		} catch (Exception e) {
			// Any failure in parsing, print or the callback ends here, dismissing the dialog and
			// then showing an error.
			e.printStackTrace();
			getterFlightActions.dismissDialog();
			getterFlightActions.showError();
		}
		
	}

	/**
	 * Joins lines with no separator, so line breaks in the body are dropped, then closes the
	 * stream.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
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

	public GetterFlightActions getGetterFlightActionsListener() {
		return getterFlightActions;
	}

	public void setGetterFlightActionsListener(
			GetterFlightActions getterFlightActions) {
		this.getterFlightActions = getterFlightActions;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
