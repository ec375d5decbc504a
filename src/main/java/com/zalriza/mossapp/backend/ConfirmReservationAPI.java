/*
 * Confirms a reservation on the backend and reports the result through a ResponseListener without
 * showing any progress dialog, so callers that need visual feedback provide it themselves. callApi
 * posts the reservation id with the stored user token and user id through BackendAPIService, using
 * ApiListener as the callback. ApiListener copies the reservationConfirmed flag into a public
 * field and passes this instance to the listener, tagged SUCCESS when a result is present and FAIL
 * otherwise.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ConfirmReservationAPI {

	private Context context;
	public ResponseListener responseListener;
	private String reservationId;

	/**
	 * Holds the value from the last result element; false when that element lacks the key, and
	 * unchanged if the result array is empty.
	 */
	public boolean reservationConfirmed;

	public ConfirmReservationAPI(Context context,
			ResponseListener responseListener, String reservationId) {

		this.context = context;
		this.responseListener = responseListener;
		this.reservationId = reservationId;
	}

	public void callApi() {
		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);
		params.put("f", Const.ConfirmReservation);
		params.put("reservationId", reservationId);
		params.put("userToken",
				Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId",
				String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		service.callService(Const.API_NAME, Const.HTTP_POST, params,
				ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " ConfirmReservation RESPONSE ::: "
					+ response);
			super.onSuccess(statusCode, response);
			try {
				// A present result, even an empty array, counts as SUCCESS, so the listener should
				// check reservationConfirmed for the actual outcome.
				if (!response.isNull("result")) {
					JSONArray jArray = response.getJSONArray("result");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jresult = jArray.getJSONObject(i);
						reservationConfirmed = !jresult
								.isNull("reservationConfirmed") ? jresult
								.getBoolean("reservationConfirmed") : false;

					}
					responseListener.onResponce(Const.ConfirmReservation,
							Const.API_RESULT.SUCCESS,
							ConfirmReservationAPI.this);

				} else {
					responseListener.onResponce(Const.ConfirmReservation,
							Const.API_RESULT.FAIL, ConfirmReservationAPI.this);
				}
			} catch (Exception e) {
				Log.error("ConfirmReservation Process", e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " ConfirmReservation RESPONSE ::: "
					+ errorResponse);
			super.onFailure(e, errorResponse);
			responseListener.onResponce(Const.ConfirmReservation,
					Const.API_RESULT.FAIL, ConfirmReservationAPI.this);
		}

	};

}
