/*
 * Cancels one reservation through the backend and tells a ResponseListener how it went. callApi
 * raises a blocking progress dialog and posts the reservation id with the stored user token and id
 * through BackendAPIService. ApiListener reads the server's reservationCancelled value into
 * reservationDeleted, calls onResponce with this instance and then closes the dialog, while an
 * HTTP failure closes it and reports FAIL.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteReservationAPI {

	private Context context;
	public ResponseListener responseListener;
	private String reservationId;
	/**
	 * True only when the last result element carries reservationCancelled equal to "true".
	 */
	public boolean reservationDeleted;

	public DeleteReservationAPI(Context context, ResponseListener responseListener, String reservationId) {
		super();
		// Assigning objects and data
		this.context = context;
		this.responseListener = responseListener;
		this.reservationId = reservationId;
	}

	private CustomDialog _customDialog;

	public void callApi() {

		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams rp = new RequestParams();
		BackendAPIService backendApi = new BackendAPIService(context);
		rp.put("f", Const.DeleteReservation);
		rp.put("reservationId", reservationId);
		rp.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		rp.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		backendApi.callService(Const.API_NAME, Const.HTTP_POST, rp, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " DeleteReservation RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			try {
				if (!response.isNull("result")) {

					JSONArray array = response.getJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jObj = array.getJSONObject(i);
						// Compared as text: org.json's getString turns a JSON boolean true into
						// "true", so both true and "true" count, while "1" or a missing key give
						// false.
						reservationDeleted = (!jObj.isNull("reservationCancelled")) ? jObj.getString("reservationCancelled").equals("true") : false;
					}

					// SUCCESS only says a result was present; the caller checks reservationDeleted
					// for the actual outcome.
					responseListener.onResponce(Const.DeleteReservation, Const.API_RESULT.SUCCESS, DeleteReservationAPI.this);
				} else {
					responseListener.onResponce(Const.DeleteReservation, Const.API_RESULT.FAIL, DeleteReservationAPI.this);
				}
				
				// Runs after the callback here, but the dialog was already dismissed at the top of
				// onSuccess, so this normally does nothing.
				if (_customDialog != null && _customDialog.isShowing()) {
					_customDialog.dismiss();
				}

			} catch (Exception e) {
				// A parse error is logged and the listener is not called.
				Log.error("DeleteReservation Process", e);
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " DeleteReservation RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);

			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.DeleteReservation, Const.API_RESULT.FAIL, DeleteReservationAPI.this);
		}
	};

}
