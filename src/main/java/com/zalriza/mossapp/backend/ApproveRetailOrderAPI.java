/*
 * Asks the backend to approve a retail order by id and records the approval flag. It has the same
 * shape as payment approval, without a card token. callApi shows a non-cancelable dialog and posts
 * the order id, language, session token and user id. ApiListener dismisses the dialog, copies
 * paymentApproved from the "result" array and reports Const.ApproveRetailOrder with SUCCESS or
 * FAIL to the listener.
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

public class ApproveRetailOrderAPI {

	private Context context = null;
	private CustomDialog _customDialog = null;
	public ResponseListener responseListener = null;

	/**
	 * Filled from the reply's "paymentApproved" key; false until a reply sets it, and left
	 * unchanged on FAIL or on an empty result array.
	 */
	public boolean paymentApproved = false;
	private String orderId = null;
	

	public ApproveRetailOrderAPI(Context context, ResponseListener _responseListener, String orderId) {
		this.context = context;
		this.responseListener = _responseListener;
		this.orderId = orderId;
	}

	public void callApi() {
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();
		RequestParams params = new RequestParams();
		BackendAPIService backendAPIService = new BackendAPIService(context);
		params.put("f", Const.ApproveRetailOrder);
		params.put("orderId", orderId);
		// Language falls back to the R.string.language resource when no preference is stored.
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// With no stored id, "0" is sent.
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		backendAPIService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject jObject) {
			Log.print(this.getClass() + " ApproveRetailOrder RESPONSE ::: " + jObject);
			super.onSuccess(statusCode, jObject);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			try {
				if (!jObject.isNull("result")) {
					JSONArray jArrResponse = jObject.getJSONArray("result");
					for (int i = 0; i < jArrResponse.length(); i++) {
						JSONObject jObjResult = jArrResponse.getJSONObject(i);

						// The last element of the array sets the final value; a missing or null
						// key resets it to false.
						paymentApproved = jObjResult.isNull("paymentApproved") == false ? jObjResult.getBoolean("paymentApproved") : false;

					}
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.ApproveRetailOrder, Const.API_RESULT.SUCCESS, ApproveRetailOrderAPI.this);
				} else {
					responseListener.onResponce(Const.ApproveRetailOrder, Const.API_RESULT.FAIL, ApproveRetailOrderAPI.this);
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
				}

			} catch (Exception ex) {
				// Parse errors are only logged, apart from closing the dialog; the listener is not
				// called.
				Log.error("ApproveRetailOrder Process", ex);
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
			// Reports FAIL after closing the dialog, without touching paymentApproved.
			responseListener.onResponce(Const.ApproveRetailOrder, Const.API_RESULT.FAIL, ApproveRetailOrderAPI.this);
		}
	};

}
