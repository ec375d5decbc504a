/*
 * Asks the backend to move one reservation into the basket and reads the returned reservation
 * details into a single ReservationsBean. callApi shows a blocking dialog and posts the
 * reservation id with the stored user token and id. ApiListener then hides the dialog, fills
 * objBean and calls responseListener with SUCCESS or FAIL, passing this object so the caller can
 * read objBean.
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

public class GetMoveReservationToBasketAPI {

	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	/**
	 * Public result, null until a reply with a result has been parsed.
	 */
	public ReservationsBean objBean = null;
	private String reservationId;

	/**
	 * Constructor of GetMoveReservationToBasketAPI Class.
	 * 
	 * @param context
	 * @param responseListener
	 * @param reservationId
	 */
	public GetMoveReservationToBasketAPI(Context context,
			ResponseListener responseListener, String reservationId) {
		this.context = context;
		this.responseListener = responseListener;
		this.reservationId = reservationId;
	}

	/**
	 * This method will call the service and get the response.
	 */
	public void callApi() {

		// Created once and reused on later calls.
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		// The user cannot dismiss it; the handlers below close it.
		_customDialog.setCancelable(false);
		_customDialog.show();
		RequestParams parameter = new RequestParams();
		BackendAPIService backendAPIService = new BackendAPIService(context);
		parameter.put("f", Const.GetMoveReservationToBasket);
		parameter.put("reservationId", reservationId);
		parameter.put("userToken",
				Pref.getValue(context, "PREF_USER_TOKEN", ""));
		parameter.put("userId",
				String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		backendAPIService.callService(Const.API_NAME, Const.HTTP_POST,
				parameter, ApiListener);

	}

	/**
	 * Json response handler for GetMoveReservationToBasket api.
	 */
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " GetMoveReservationToBasket RESPONSE ::: "
					+ response);
			super.onSuccess(statusCode, response);
			// Closed before parsing so it is hidden even when parsing throws.
			if (_customDialog != null) {
				if (_customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}
			try {
				// A missing or JSON-null result is reported as FAIL.
				if (!response.isNull("result")) {
					JSONArray jsonArray = response.getJSONArray("result");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						// Each element creates a new bean that replaces the previous one, so with
						// several elements objBean ends up as the last. An empty array leaves
						// objBean unchanged and still reports SUCCESS.
						objBean = new ReservationsBean();
						objBean.reservationId = !jsonobject
								.isNull("reservationId") ? jsonobject
								.getInt("reservationId") : 0;
						objBean.itemId = !jsonobject.isNull("itemId") ? jsonobject
								.getInt("itemId") : 0;
						// Missing flags default to false, missing ids to 0 and a missing quantity
						// to an empty string.
						objBean.hasSizes = !jsonobject.isNull("hasSizes") ? jsonobject
								.getBoolean("hasSizes") : false;
						objBean.sizeId = !jsonobject.isNull("sizeId") ? jsonobject
								.getInt("sizeId") : 0;
						objBean.quantity = !jsonobject.isNull("quantity") ? jsonobject
								.getString("quantity") : "";
						objBean.canBeShipped = !jsonobject
								.isNull("canBeShipped") ? jsonobject
								.getBoolean("canBeShipped") : false;
					}

					if (_customDialog != null) {
						if (_customDialog.isShowing()) {
							_customDialog.dismiss();
						}
					}
					responseListener.onResponce(
							Const.GetMoveReservationToBasket,
							Const.API_RESULT.SUCCESS,
							GetMoveReservationToBasketAPI.this);

				} else {
					if (_customDialog != null) {
						if (_customDialog.isShowing()) {
							_customDialog.dismiss();
						}
					}
					responseListener.onResponce(
							Const.GetMoveReservationToBasket, Const.API_RESULT.FAIL,
							GetMoveReservationToBasketAPI.this);
				}

			} catch (Exception exception) {

				// Parse errors are only logged, and responseListener is not called.
				Log.error("GetMoveReservationToBasket Process", exception);
				exception.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " GetMoveReservationToBasket RESPONSE ::: "
					+ errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null) {
				if (_customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}
			// Transport or HTTP failures are reported as FAIL without touching objBean.
			responseListener.onResponce(Const.GetMoveReservationToBasket,
					Const.API_RESULT.FAIL, GetMoveReservationToBasketAPI.this);
		}
	};

}
