/*
 * Sends a cancel request for a retail order to the backend and reports the outcome through a
 * ResponseListener. The caller builds the object with the order id and cancel number, then calls
 * callApi. callApi shows a non-cancelable CustomDialog and posts the form parameters, plus the
 * stored user token and id, through BackendAPIService with ApiListener as the callback.
 * ApiListener closes the dialog, stores the server's orderCancelled flag in a public field, and
 * passes this instance to the listener tagged SUCCESS or FAIL, so the listener reads the flag from
 * the object it receives.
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

public class CancelRetailOrderAPI {

	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	public String orderId;
	public String CancelNumber;
	public int userId;
	/**
	 * Holds the flag from the last element of the result array, so with elements [true, false] it
	 * ends as false; it stays at its previous value, false on a new instance, if the array is
	 * empty.
	 */
	public boolean orderCancelled;

	public CancelRetailOrderAPI(Context context,
			ResponseListener responseListener, String CancelNumber,
			String orderId) {

		this.context = context;
		this.responseListener = responseListener;
		this.CancelNumber = CancelNumber;
		this.orderId = orderId;

	}

	public void callApi() {

		// The dialog is created once per instance and reused if callApi is called again on the
		// same object.
		if (_customDialog == null)
			_customDialog = new CustomDialog(context);
		_customDialog.setCancelable(false);
		_customDialog.show();
		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);
		params.put("f", Const.CancelRetailOrder);
		params.put("orderId", orderId);
		params.put("cancelNumber", CancelNumber);
		params.put("userToken",
				Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// The stored user id is posted as a decimal string, with 0 sent when no id has been
		// stored.
		params.put("userId",
				String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		service.callService(Const.API_NAME, Const.HTTP_POST, params,
				ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " CancelOrder RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			try {
				// A missing or null result key is reported as FAIL; any present result, even an
				// empty array, is reported as SUCCESS, so the listener must check orderCancelled
				// rather than the result code alone.
				if (!response.isNull("result")) {
					JSONArray jArray = response.getJSONArray("result");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jresult = jArray.getJSONObject(i);

						orderCancelled = !jresult.isNull("orderCancelled") ? jresult
								.getBoolean("orderCancelled") : false;

					}

					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener.onResponce(Const.CancelRetailOrder,
							Const.API_RESULT.SUCCESS,
							CancelRetailOrderAPI.this);

				} else {
					responseListener.onResponce(Const.CancelRetailOrder,
							Const.API_RESULT.FAIL, CancelRetailOrderAPI.this);
					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();

				}
			} catch (Exception e) {
				Log.error("CancelOrder Process", e);
				e.printStackTrace();
				if (_customDialog != null && _customDialog.isShowing())
					_customDialog.dismiss();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " CancelOrder RESPONSE ::: "
					+ errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			responseListener.onResponce(Const.CancelRetailOrder,
					Const.API_RESULT.FAIL, CancelRetailOrderAPI.this);
		}

	};

}
