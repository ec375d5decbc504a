/*
 * Fetches the details of one reservation and fills a RetailReservationsBean from the JSON reply.
 * callApi shows a non-cancelable dialog and posts the reservation id plus the user token and id
 * from Pref through BackendAPIService, with ApiListener as the handler. On success each element of
 * the "result" array is parsed into a new bean. Afterwards responseListener gets SUCCESS or FAIL
 * with this instance, from which the caller reads objBean.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.RetailReservationsBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class RetailReservationDetailsAPI {
	/**
	 * Null until a reply with "result" is parsed. If "result" holds several objects, only the last
	 * one stays here; an empty array leaves the earlier value in place.
	 */
	public RetailReservationsBean objBean;
	private CustomDialog _customDialog;
	private Context context;
	private String reservationId;
	public ResponseListener responseListener;

	public RetailReservationDetailsAPI(Context _Context,
			ResponseListener _responseListener, String _reservationId) {
		this.context = _Context;
		this.responseListener = _responseListener;
		this.reservationId = _reservationId;
	}

	/**
	 * Call after construction to start the request; the dialog is created on the first call and
	 * reused afterwards.
	 */
	public void callApi() {
		if (this._customDialog == null)
			this._customDialog = new CustomDialog(this.context);
		this._customDialog.setCancelable(false);
		this._customDialog.show();
		RequestParams _requestParams = new RequestParams();
		BackendAPIService _serverService = new BackendAPIService(this.context);
		_requestParams.put("f", Const.RetailReservationDetails);
		_requestParams.put("reservationId", this.reservationId);
		_requestParams.put("userToken",
				Pref.getValue(this.context, "PREF_USER_TOKEN", ""));
		// A missing saved user id defaults to 0 and is sent as "0".
		_requestParams.put("userId",
				String.valueOf((Pref.getValue(this.context,
						"PREF_USER_ID", 0))));
		_serverService.callService(Const.API_NAME, Const.HTTP_POST,
				_requestParams, this.ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " RetailReservationDetails RESPONSE ::: "
					+ response);
			super.onSuccess(statusCode, response);
			// Dismissing before parsing keeps the dialog from staying open when parsing throws.
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			try {
				if (!response.isNull("result")) {
					JSONArray _responseObject = response.getJSONArray("result");

					for (int i = 0; i < _responseObject.length(); i++) {
						JSONObject _object = _responseObject.getJSONObject(i);
						// A new bean is made for each element, so earlier elements are not kept.
						objBean = new RetailReservationsBean();
						// Every field falls back to 0 or "" when its key is missing or holds JSON
						// null.
						objBean.reservationId = !_object
								.isNull("reservationId") ? _object
								.getInt("reservationId") : 0;
						objBean.userId = !_object.isNull("userId") ? _object
								.getInt("userId") : 0;
						objBean.userName = !_object.isNull("userName") ? _object
								.getString("userName") : "";
						objBean.userAddress = !_object.isNull("userAddress") ? _object
								.getString("userAddress") : "";
						objBean.userZip = !_object.isNull("userZip") ? _object
								.getString("userZip") : "";
						objBean.userCity = !_object.isNull("userCity") ? _object
								.getString("userCity") : "";
						objBean.userEmail = !_object.isNull("userEmail") ? _object
								.getString("userEmail") : "";
						objBean.userPhone = !_object.isNull("userPhone") ? _object
								.getString("userPhone") : "";
						objBean.userPicture = !_object.isNull("userPicture") ? _object
								.getString("userPicture") : "";
						objBean.userPicturePath = !_object
								.isNull("userPicturePath") ? _object
								.getString("userPicturePath") : "";
						objBean.quantity = !_object.isNull("quantity") ? _object
								.getString("quantity") : "";
						objBean.reservationStatus = !_object
								.isNull("reservationStatus") ? _object
								.getInt("reservationStatus") : 0;
						objBean.reservationTime = !_object
								.isNull("reservationTime") ? _object
								.getString("reservationTime") : "";
						objBean.minutesLeft = !_object.isNull("minutesLeft") ? _object
								.getString("minutesLeft") : "";
						objBean.itemTitle = !_object.isNull("itemTitle") ? _object
								.getString("itemTitle") : "";
						objBean.itemPicture = !_object.isNull("itemPicture") ? _object
								.getString("itemPicture") : "";
						objBean.itemPicturePath = !_object
								.isNull("itemPicturePath") ? _object
								.getString("itemPicturePath") : "";
						// The price is stored as text exactly as received, with no numeric parsing
						// here.
						objBean.itemPrice = !_object.isNull("itemPrice") ? _object
								.getString("itemPrice") : "";
						objBean.size = !_object.isNull("size") ? _object
								.getString("size") : "";

					}
					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();
					// SUCCESS is also reported when "result" is an empty array, in which case
					// objBean is not refreshed.
					responseListener
							.onResponce(Const.RetailReservationDetails,
									Const.API_RESULT.SUCCESS, RetailReservationDetailsAPI.this);
				} else {
					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener
							.onResponce(Const.RetailReservationDetails,
									Const.API_RESULT.FAIL, RetailReservationDetailsAPI.this);
				}
			} catch (Exception e) {
				// Parse errors are only logged; responseListener is not called on this path.
				Log.error("RetailReservationDetails Process", e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass()
					+ " RetailReservationDetails RESPONSE ::: "
					+ errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			// On a request failure the listener gets FAIL and objBean is left unchanged.
			responseListener.onResponce(Const.RetailReservationDetails,
					Const.API_RESULT.FAIL, RetailReservationDetailsAPI.this);
		}
	};
}
