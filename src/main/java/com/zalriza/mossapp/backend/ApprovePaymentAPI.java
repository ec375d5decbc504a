/*
 * Asks the backend to approve payment of an order with a stored card token and records whether it
 * was approved. callApi shows a non-cancelable dialog and posts the order id, card token and
 * language with the stored session token and user id. ApiListener dismisses the dialog, reads
 * paymentApproved from the "result" array and calls onResponce with Const.ApprovePayment and
 * either SUCCESS or FAIL.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApprovePaymentAPI {

	private Context context = null;
	private CustomDialog _customDialog = null;
	public ResponseListener responseListener = null;

	/**
	 * SUCCESS only means a "result" array came back; the outcome itself is this flag, which keeps
	 * its previous value (false at first) when the array is empty.
	 */
	public boolean paymentApproved = false;
	private String orderId = null;
	private String creditCardToken = null;

	public ApprovePaymentAPI(Context context, ResponseListener _responseListener, String orderId, String creditCardToken) {
		this.context = context;
		this.responseListener = _responseListener;
		this.orderId = orderId;
		this.creditCardToken = creditCardToken;
	}

	public void callApi() {
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();
		RequestParams params = new RequestParams();
		BackendAPIService backendAPIService = new BackendAPIService(context);
		params.put("f", Const.ApprovePayment);
		params.put("orderId", orderId);
		params.put("creditCardToken", creditCardToken);
		// Uses the stored language preference, falling back to the app's R.string.language
		// resource when none is saved.
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		backendAPIService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject jObject) {
			Log.print(this.getClass() + " ApprovePayment RESPONSE ::: " + jObject);
			super.onSuccess(statusCode, jObject);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			try {
				if (!jObject.isNull("result")) {
					JSONArray jArrResponse = jObject.getJSONArray("result");
					for (int i = 0; i < jArrResponse.length(); i++) {
						JSONObject jObjResult = jArrResponse.getJSONObject(i);

						// Each element overwrites the flag, so the last element decides it; a null
						// or absent key sets false.
						paymentApproved = jObjResult.isNull("paymentApproved") == false ? jObjResult.getBoolean("paymentApproved") : false;

					}
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.ApprovePayment, Const.API_RESULT.SUCCESS, ApprovePaymentAPI.this);
				} else {
					responseListener.onResponce(Const.ApprovePayment, Const.API_RESULT.FAIL, ApprovePaymentAPI.this);
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
				}

			} catch (Exception ex) {
				// A parse error is logged and the dialog check is repeated, but onResponce is not
				// called.
				Log.error("ApprovePayment Process", ex);
				ex.printStackTrace();
				if (_customDialog != null && _customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(this.getClass() + " ApprovePayment RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			// On transport failure the dialog is closed first, then FAIL is reported;
			// paymentApproved keeps whatever value it had.
			responseListener.onResponce(Const.ApprovePayment, Const.API_RESULT.FAIL, ApprovePaymentAPI.this);
		}
	};

}
