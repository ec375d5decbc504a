/*
 * Converts a soft reservation into a hard one for a given size and quantity by posting to the
 * backend, then reports the outcome. callApi shows a blocking dialog and sends the size id, soft
 * reservation id, quantity, user token and user id. ApiListener parses the reply into objBean and
 * calls the ResponseListener with SUCCESS or FAIL, passing this instance so the caller can read
 * objBean.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.SizeBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class HardReserveAPI {

	private Context context;
	private CustomDialog _customDialog;
	private String sizeId,quantity;
	private int softReservationId;
	public ResponseListener responseListener;
	/**
	 * Replaced for each element of result, so with several elements it holds the last one, and it
	 * stays null when result is an empty array even though SUCCESS is reported.
	 */
	public SizeBean objBean=null;
	public HardReserveAPI(Context context, ResponseListener listener, String sizeId, int softReservationId, String quantity) {
		this.context = context;
		this.responseListener = listener;
		this.sizeId = sizeId;
		this.softReservationId = softReservationId;
		this.quantity = quantity;
	}
	public void callApi() {
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}

		_customDialog.setCancelable(false);
		_customDialog.show();
		RequestParams params = new RequestParams();
		BackendAPIService services = new BackendAPIService(context);
		params.put("f", Const.HardReserve);
		params.put("sizeId", sizeId);
		// The int id is sent as its decimal string, for example 42 becomes "42".
		params.put("softReservationId", String.valueOf(softReservationId));
		params.put("quantity", quantity);
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		services.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " HardReserve" + " RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			try {
				// SUCCESS depends only on result being present, not on the hardReserved flag, so
				// callers must inspect objBean.hardReserved to know whether the reservation took.
				if (!response.isNull("result")) {
					JSONArray resultArray = response.getJSONArray("result");
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject obj = resultArray.getJSONObject(i);
						objBean = new SizeBean();
						// Absent or null fields default to false, 0, 0 and "" respectively.
						objBean.hardReserved = !obj.isNull("hardReserved") ? obj.getBoolean("hardReserved") : false;
						objBean.reservationId = !obj.isNull("reservationId") ? obj.getInt("reservationId") : 0;
						objBean.sizeId = !obj.isNull("sizeId") ? obj.getInt("sizeId") : 0;
						objBean.quantity = !obj.isNull("quantity") ? obj.getString("quantity") : "";
					}
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.HardReserve, Const.API_RESULT.SUCCESS,HardReserveAPI.this);
				} else {
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.HardReserve, Const.API_RESULT.FAIL,HardReserveAPI.this);
				}
			} catch (Exception ex) {
				// On a parse exception the error is logged and the listener is never told, while
				// the dialog has already been dismissed.
				Log.error("HardReserve Process", ex);
				ex.printStackTrace();
			}
		}

		public void onFailure(Throwable error, JSONObject errorResponse) {
			Log.print(getClass() + " HardReserve" + " RESPONSE ::: " + errorResponse);
			super.onFailure(error, errorResponse);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.HardReserve, Const.API_RESULT.FAIL,HardReserveAPI.this);
		}
	};
}
