/*
 * Sends one card-registration request behind a blocking progress dialog and reports the outcome to
 * a ResponseListener. callApi shows a non-cancelable CustomDialog, builds form parameters from the
 * constructor arguments plus the stored session token and user id, and posts them through
 * BackendAPIService with ApiListener as handler. ApiListener dismisses the dialog, then calls
 * onResponce with Const.AddCreditCard, passing this object back. It reports SUCCESS when the reply
 * has a non-null "result", and FAIL otherwise or on transport failure.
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

public class AddCreditCardAPI {

	private Context context = null;
	private CustomDialog _customDialog = null;
	public ResponseListener responseListener = null;

	private String number = null;
	private String name = null;
	private String nonce = null;

	public AddCreditCardAPI(Context context, ResponseListener _responseListener, String number, String name, String nonce) {
		this.context = context;
		this.responseListener = _responseListener;
		this.number = number;
		this.name = name;
		this.nonce = nonce;
	}

	public void callApi() {
		// The dialog is created once and reused, so repeated callApi calls on one instance show
		// the same dialog.
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();
		RequestParams params = new RequestParams();
		BackendAPIService backendAPIService = new BackendAPIService(context);
		params.put("f", Const.AddCreditCard);
		params.put("number", number);
		params.put("name", name);
		params.put("nonce", nonce);
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// A missing stored user id falls back to 0 and is sent as the string "0"; a missing token
		// is sent as an empty string.
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		backendAPIService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject jObject) {
			Log.print(this.getClass() + " AddCreditCard RESPONSE ::: " + jObject);
			super.onSuccess(statusCode, jObject);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			try {
				if (!jObject.isNull("result")) {
					JSONArray jArrResponse = jObject.getJSONArray("result");
					for (int i = 0; i < jArrResponse.length(); i++) {
						// Each element is read but discarded; a non-object element throws
						// JSONException, which lands in the catch below, where no listener
						// callback is made.
						jArrResponse.getJSONObject(i);
					}
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.AddCreditCard, Const.API_RESULT.SUCCESS, AddCreditCardAPI.this);
				} else {
					responseListener.onResponce(Const.AddCreditCard, Const.API_RESULT.FAIL, AddCreditCardAPI.this);
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
				}

			} catch (Exception ex) {
				Log.error("AddCreditCard Process", ex);
				ex.printStackTrace();
				if (_customDialog != null && _customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(this.getClass() + " AddCreditCard RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.AddCreditCard, Const.API_RESULT.FAIL, AddCreditCardAPI.this);
		}
	};

}
