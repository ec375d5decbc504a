/*
 * Asks the backend to cancel a soft reservation identified by an int id and reports back through a
 * ResponseListener. callApi shows a non-cancelable CustomDialog, then posts the id together with
 * the stored user token and user id through BackendAPIService, using ApiListener as the callback.
 * On a reply, ApiListener closes the dialog, copies the softReservationCancelled flag into a
 * public field and hands this instance to the listener with SUCCESS or FAIL. A network or HTTP
 * failure goes to onFailure and is always reported as FAIL.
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

public class CancelSoftReserveAPI {

	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	private int softReservationId;
	/**
	 * Set from the last element of the result array; an empty array leaves it at its previous
	 * value, false on a new instance, while the call is still reported as SUCCESS.
	 */
	public boolean softReservationCancelled;

	public CancelSoftReserveAPI(Context context,
			ResponseListener responseListener, int softReservationId) {

		this.context = context;
		this.responseListener = responseListener;
		this.softReservationId = softReservationId;

	}

	public void callApi() {

		if (_customDialog == null)
			_customDialog = new CustomDialog(context);
		_customDialog.setCancelable(false);
		_customDialog.show();
		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);
		params.put("f", Const.CancelSoftReserve);
		// The int id is converted with String.valueOf, so for example 42 is posted as "42".
		params.put("softReservationId", String.valueOf(softReservationId));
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
			Log.print(getClass() + " CancelSoftReserve RESPONSE ::: "
					+ response);
			super.onSuccess(statusCode, response);
			// Each dismissal is guarded by isShowing, so the later dismiss checks in this handler
			// do nothing once the dialog has closed here.
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			try {
				// Only the presence of a non-null result key decides SUCCESS; the listener has to
				// read softReservationCancelled to know whether the cancellation happened.
				if (!response.isNull("result")) {
					JSONArray jArray = response.getJSONArray("result");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jresult = jArray.getJSONObject(i);

						softReservationCancelled = !jresult
								.isNull("softReservationCancelled") ? jresult
								.getBoolean("softReservationCancelled") : false;

					}

					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener.onResponce(Const.CancelSoftReserve,
							Const.API_RESULT.SUCCESS,
							CancelSoftReserveAPI.this);

				} else {

					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener.onResponce(Const.CancelSoftReserve,
							Const.API_RESULT.FAIL, CancelSoftReserveAPI.this);
				}
			} catch (Exception e) {
				Log.error("CancelSoftReserve Process", e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " CancelSoftReserve RESPONSE ::: "
					+ errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			responseListener.onResponce(Const.CancelSoftReserve,
					Const.API_RESULT.FAIL, CancelSoftReserveAPI.this);
		}

	};

}
