/*
 * Archives one reservation on the backend with no progress dialog. callApi posts the reservation
 * id with the stored session token and user id. ApiListener copies reservationArchived from the
 * "result" array and calls onResponce with Const.ArchiveReservation. It reports SUCCESS when
 * "result" is non-null, and FAIL otherwise or on transport failure.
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

public class ArchiveReservationAPI {

	private Context context = null;

	public ResponseListener responseListener = null;

	/**
	 * The server's answer: SUCCESS alone does not mean the reservation was archived. False by
	 * default, and kept unchanged when the array is empty.
	 */
	public boolean reservationArchived = false;
	private String reservationId = null;

	public ArchiveReservationAPI(Context context, ResponseListener _responseListener, String reservationId) {
		this.context = context;
		this.responseListener = _responseListener;
		this.reservationId = reservationId;
	}

	public void callApi() {
		RequestParams params = new RequestParams();
		BackendAPIService backendAPIService = new BackendAPIService(context);
		params.put("f", Const.ArchiveReservation);
		params.put("reservationId", reservationId);
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// Missing preferences are sent as "" for the token and "0" for the user id.
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		backendAPIService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject jObject) {
			Log.print(this.getClass() + " ArchiveReservation RESPONSE ::: " + jObject);
			super.onSuccess(statusCode, jObject);
			try {
				if (!jObject.isNull("result")) {
					JSONArray jArrResponse = jObject.getJSONArray("result");
					for (int i = 0; i < jArrResponse.length(); i++) {
						JSONObject jObjResult = jArrResponse.getJSONObject(i);

						// Each element overwrites the flag, so the last one wins; null or absent
						// keys give false.
						reservationArchived = jObjResult.isNull("reservationArchived") == false ? jObjResult.getBoolean("reservationArchived") : false;

					}
					responseListener.onResponce(Const.ArchiveReservation, Const.API_RESULT.SUCCESS, ArchiveReservationAPI.this);
				} else {
					responseListener.onResponce(Const.ArchiveReservation, Const.API_RESULT.FAIL, ArchiveReservationAPI.this);
				}

			} catch (Exception ex) {
				// Parse errors are only logged; no callback follows.
				Log.error("ArchiveReservation Process", ex);
				ex.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(this.getClass() + " ArchiveReservation RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			// Transport failure reports FAIL and leaves reservationArchived as it was.
			responseListener.onResponce(Const.ArchiveReservation, Const.API_RESULT.FAIL, ArchiveReservationAPI.this);
		}
	};

}
