/*
 * Sends an order confirmation request for one order id and records whether the backend approved
 * the payment. callApi shows a non-cancelable dialog and posts the order id, language and user
 * credentials through BackendAPIService with ApiListener as the callback. The handler dismisses
 * the dialog, reads paymentApproved from the reply and reports SUCCESS or FAIL to
 * responseListener, passing this instance so the caller can read the flag.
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

public class SendOrderConfirmationAPI {

	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	private String orderId;
	/**
	 * Read by the listener after SUCCESS; starts false and then holds the value from the last
	 * result entry parsed.
	 */
	public boolean paymentApproved;

	public SendOrderConfirmationAPI(Context context, ResponseListener responseListener, String orderId) {
		this.context = context;
		this.responseListener = responseListener;
		this.orderId = orderId;
	}

	public void callApi() {
		if (_customDialog == null)
			_customDialog = new CustomDialog(context);
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);
		params.put("f", Const.SendOrderConfirmation);
		params.put("orderId", orderId);
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));		
		service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " SendOrderConfirmation RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			try {

				JSONArray jsonArrayResult = null;
				// A missing or null "result" is reported as FAIL; the dialog was already dismissed
				// above.
				if (response.isNull("result")) {
					responseListener.onResponce(Const.SendOrderConfirmation, Const.API_RESULT.FAIL, SendOrderConfirmationAPI.this);
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					return;
				}
				jsonArrayResult = response.getJSONArray("result");
				for (int i = 0; i < jsonArrayResult.length(); i++) {
					JSONObject jsonResult = jsonArrayResult.getJSONObject(i);

					// Each entry overwrites the flag, so the last entry decides; for
					// [{"paymentApproved":true},{}] the result is false.
					paymentApproved = (jsonResult.isNull("paymentApproved")) ? false : jsonResult.getBoolean("paymentApproved");
				}
				if (_customDialog != null && _customDialog.isShowing()) {
					_customDialog.dismiss();
				}
				responseListener.onResponce(Const.SendOrderConfirmation, Const.API_RESULT.SUCCESS, SendOrderConfirmationAPI.this);

			} catch (Exception e) {
				Log.error("ApproveRetailOrder Process", e);
				e.printStackTrace();
				if (_customDialog != null && _customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}
		}

		// Failures close the dialog and report FAIL without changing paymentApproved.
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " SendOrderConfirmation RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.SendOrderConfirmation, Const.API_RESULT.FAIL, SendOrderConfirmationAPI.this);
		}
	};
}
