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

/********************************************************************
 * SetMoveReservationToBasketAPI.java
 * 
 * This class is responsible for moving a user's reservation to the basket on backend.
 ********************************************************************/
public class SetMoveReservationToBasketAPI {
	private Context context;
	public ResponseListener responseListener;
	/**
	 * Stays null until a non-empty result array is parsed. Callers should check it before use even
	 * on SUCCESS.
	 */
	public BasketBean objBean = null;
	private CustomDialog _customDialog;
	private String reservationId,sizeId,quantity;
	private boolean shipToCustomer;

	public SetMoveReservationToBasketAPI(Context context, ResponseListener responseListener,
			String reservationId, String sizeId, String quantity, boolean shipToCustomer) {
		this.context = context;
		this.responseListener = responseListener;
		this.reservationId = reservationId;
		this.sizeId = sizeId;
		this.quantity = quantity;
		this.shipToCustomer = shipToCustomer;
	}

	/**
	 * Shows a non-cancelable progress dialog, then posts the reservation, size and quantity with
	 * the stored token and user id. The dialog is created once and reused on later calls.
	 */
	public void callApi() {
		if (_customDialog == null) {
			_customDialog = new CustomDialog(this.context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService backendService = new BackendAPIService(this.context);
		
		params.put("f", Const.SetMoveReservationToBasket);
		params.put("reservationId", reservationId);
		params.put("sizeId", sizeId);
		params.put("quantity", quantity);
		// The boolean is sent as the text "true" or "false".
		params.put("shipToCustomer", String.valueOf(shipToCustomer));
		params.put("userToken", Pref.getValue(this.context, "PREF_USER_TOKEN",
				""));
		// With no stored id the default 0 is sent as the string "0"; a missing token is sent as an
		// empty string.
		params.put("userId", String.valueOf(Pref.getValue(this.context,
				"PREF_USER_ID", 0)));

		backendService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	/*
	 * ApiListener: when request finishes
	 * successfully then parse data on bean and send back to notify the
	 * controller
	 */
	@SuppressWarnings("deprecation")
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		/*
		 * When server return any data with out any error then
		 * 
		 * onSuccess method will be called with the server response
		 * 
		 * statusCode : it is the success code return from server side application
		 * 
		 * response : JSONObject object, contain server response
		 */
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " SetMoveReservationToBasket RESPONSE ::: "
					+ response);
			super.onSuccess(statusCode, response);
			if (_customDialog != null) {
				if (_customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}

			try {

				// Only whether "result" is present and non-null decides SUCCESS or FAIL;
				// movedToBasket does not.
				if (!response.isNull("result")) {

					JSONArray jsonArray = response.getJSONArray("result");

					// A new bean is built for each element, so only the last element survives in
					// objBean.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						objBean = new BasketBean();
						// Missing or null fields fall back to false, 0 or an empty string, so a
						// basketItemId of 0 means the server sent none.
						objBean.movedToBasket = !object.isNull("movedToBasket") ? object
								.getBoolean("movedToBasket") : false;
						objBean.basketItemId = !object.isNull("basketItemId") ? object
								.getInt("basketItemId") : 0;
						objBean.shipToCustomer = !object.isNull("shipToCustomer") ? object
								.getBoolean("shipToCustomer") : false;	
						objBean.sizeId = !object.isNull("sizeId") ? object
								.getInt("sizeId") : 0;				
						objBean.quantity = !object.isNull("quantity") ? object
								.getString("quantity") : "";				
					}

					// The dialog was already dismissed above, so the isShowing check makes this a
					// no-op.
					if (_customDialog != null) {
						if (_customDialog.isShowing()) {
							_customDialog.dismiss();
						}
					}
					// on success
					responseListener.onResponce(Const.SetMoveReservationToBasket,
							Const.API_RESULT.SUCCESS, SetMoveReservationToBasketAPI.this);

				} else {
					if (_customDialog != null) {
						if (_customDialog.isShowing()) {
							_customDialog.dismiss();
						}
					}
					// on Fail
					responseListener.onResponce(Const.SetMoveReservationToBasket,
							Const.API_RESULT.FAIL, SetMoveReservationToBasketAPI.this);
				}

			} catch (Exception e) {
				// A parse error is only logged, so the listener gets no callback and objBean may
				// hold a partly filled bean.
				Log.error("SetMoveReservationToBasket Process", e);
				e.printStackTrace();
			}

		}

		/*
		 * If the request fails then onFailure method will get called with
		 * the throwable object and JSONObject instance
		 * 
		 * errorResponse : JSONObject object contain server response
		 */
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " SetMoveReservationToBasket RESPONSE ::: "
					+ errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null) {
				if (_customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}
			responseListener.onResponce(Const.SetMoveReservationToBasket,
					Const.API_RESULT.FAIL, SetMoveReservationToBasketAPI.this);
		}
	};
}
