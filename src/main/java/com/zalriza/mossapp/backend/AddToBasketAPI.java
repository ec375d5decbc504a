/*
 * Adds a size to the user's basket on the backend and exposes the parsed reply in objBean. callApi
 * shows a non-cancelable progress dialog and posts the size, reservation, quantity and shipping
 * flag together with the stored session token and user id. ApiListener dismisses the dialog, fills
 * objBean from the "result" array, and calls onResponce with Const.AddToBasket and either SUCCESS
 * or FAIL.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.BasketBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddToBasketAPI {

	private Context context = null;
	private CustomDialog _customDialog = null;
	public ResponseListener responseListener = null;

	/**
	 * Null until a reply with at least one result element is parsed; an empty array still yields
	 * SUCCESS with objBean unchanged.
	 */
	public BasketBean objBean = null;
	private String sizeId = null;
	private String softReservationId = null;
	private String quantity = null;
	private boolean shipToCustomer = false;

	public AddToBasketAPI(Context context, ResponseListener _responseListener, String sizeId, String softReservationId, String quantity, boolean shipToCustomer) {
		this.context = context;
		this.responseListener = _responseListener;
		this.sizeId = sizeId;
		this.softReservationId = softReservationId;
		this.quantity = quantity;
		this.shipToCustomer = shipToCustomer;
	}

	public void callApi() {
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();
		RequestParams params = new RequestParams();
		BackendAPIService backendAPIService = new BackendAPIService(context);
		params.put("f", Const.AddToBasket);
		params.put("sizeId", sizeId);
		params.put("softReservationId", softReservationId);
		params.put("quantity", quantity);
		// The boolean is sent as the text "true" or "false".
		params.put("shipToCustomer", String.valueOf(shipToCustomer));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		backendAPIService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject jObject) {
			Log.print(this.getClass() + " AddToBasket RESPONSE ::: " + jObject);
			super.onSuccess(statusCode, jObject);
			// Dismissing here at entry closes the dialog on every success path, including the
			// catch below, which has no dismiss of its own.
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			try {
				if (!jObject.isNull("result")) {
					JSONArray jArrResponse = jObject.getJSONArray("result");
					for (int i = 0; i < jArrResponse.length(); i++) {
						JSONObject jObjResult = jArrResponse.getJSONObject(i);

						// A fresh bean is built for each element and replaces the previous one, so
						// with several elements only the last survives.
						objBean = new BasketBean();
						// Null or absent keys fall back to defaults: for example,
						// {"basketItemId":7,"quantity":"2"} gives addedToBasket false,
						// basketItemId 7, sizeId 0, quantity "2" and shipToCustomer false.
						objBean.addedToBasket = jObjResult.isNull("addedToBasket") == false ? jObjResult.getBoolean("addedToBasket") : false;
						objBean.basketItemId  = jObjResult.isNull("basketItemId")  == false ? jObjResult.getInt("basketItemId")      : 0;
						objBean.sizeId        = jObjResult.isNull("sizeId")        == false ? jObjResult.getInt("sizeId")            : 0;
						objBean.quantity      = jObjResult.isNull("quantity")      == false ? jObjResult.getString("quantity")       : "";
						objBean.shipToCustomer= jObjResult.isNull("shipToCustomer")== false ? jObjResult.getBoolean("shipToCustomer"): false;
					}
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.AddToBasket, Const.API_RESULT.SUCCESS, AddToBasketAPI.this);
				} else {
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}

					responseListener.onResponce(Const.AddToBasket, Const.API_RESULT.FAIL, AddToBasketAPI.this);
				}

			} catch (Exception ex) {
				// A parse error is only logged; no onResponce callback follows, so the caller
				// hears nothing for this request.
				Log.error("AddToBasket Process", ex);
				ex.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(this.getClass() + " AddToBasket RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			responseListener.onResponce(Const.AddToBasket, Const.API_RESULT.FAIL, AddToBasketAPI.this);
		}
	};

}
