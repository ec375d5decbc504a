/*
 * Runs the first step of moving a reservation to the basket. callApi shows a non-cancelable
 * CustomDialog and posts the reservation id with the stored user token and id. The response is
 * parsed into a ReservationsBean. The handler dismisses the dialog on both success and failure,
 * then calls onResponce with this instance so the listener can read objBean from it.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.ReservationsBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class MoveToBasket_Step1API {

	private Context context;
	public ResponseListener responseListener;
	/**
	 * Created lazily on the first callApi and reused by later calls on the same instance.
	 */
	private CustomDialog _customDialog;
	/**
	 * Stays null until a response carries at least one result entry.
	 */
	public ReservationsBean objBean = null;
	private int reservationId;

	public MoveToBasket_Step1API(Context context,
			ResponseListener responseListener, int reservationId) {
		this.context = context;
		this.responseListener = responseListener;
		this.reservationId = reservationId;
	}

	public void callApi() {
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);

		params.put("f", Const.MoveToBasket_Step1);
		params.put("reservationId", String.valueOf(reservationId));
		// Token and user id come from Pref, defaulting to an empty string and 0 when nothing is
		// stored; the id is sent as text.
		params.put("userToken",
				Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId",
				String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		service.callService(Const.API_NAME, Const.HTTP_POST, params,
				ApiListener);
	}

	/******** MoveToBasket_Step1API LISTENER ***********/

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject jsonObj) {
			Log.print(getClass() + " MoveToBasket_Step1 RESPONSE ::: "
					+ jsonObj);
			super.onSuccess(statusCode, jsonObj);
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			try {
				if (!jsonObj.isNull("result")) {
					JSONArray jArrResult = jsonObj.getJSONArray("result");
					// A fresh bean is made per entry, so only the last entry survives; with an
					// empty array objBean is not replaced, yet SUCCESS is still reported.
					for (int i = 0; i < jArrResult.length(); i++) {
						JSONObject jObj = jArrResult.getJSONObject(i);
						objBean = new ReservationsBean();
						objBean.hasSizes = !jObj.isNull("hasSizes") ? jObj
								.getBoolean("hasSizes") : false;
						objBean.reservationId = !jObj.isNull("reservationId") ? jObj
								.getInt("reservationId") : 0;
						objBean.sizeId = !jObj.isNull("sizeId") ? jObj
								.getInt("sizeId") : 0;
						// The server key sizeLabel maps onto the bean field size; quantity is kept
						// as a string and is empty when absent or null.
						objBean.size = !jObj.isNull("sizeLabel") ? jObj
								.getString("sizeLabel") : "";
						objBean.quantity = !jObj.isNull("quantity") ? jObj
								.getString("quantity") : "";
					}
					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener.onResponce(Const.MoveToBasket_Step1,
							Const.API_RESULT.SUCCESS, MoveToBasket_Step1API.this);

				} else {
					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener.onResponce(Const.MoveToBasket_Step1,
							Const.API_RESULT.FAIL, MoveToBasket_Step1API.this);
				}
			} catch (Exception e) { 
				Log.error("MoveToBasket_Step1 Process", e);
				e.printStackTrace();
			}
		}

		// Covers network and HTTP errors: the dialog is closed and FAIL is reported, with
		// errorResponse only logged.
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " MoveToBasket_Step1 RESPONSE ::: "
					+ errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			responseListener.onResponce(Const.MoveToBasket_Step1,
					Const.API_RESULT.FAIL, MoveToBasket_Step1API.this);
		}
	};
}
