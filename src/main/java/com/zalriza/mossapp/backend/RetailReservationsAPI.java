/*
 * Loads one page of the reservation list into objList. callApi shows a dialog only when isProgress
 * is true, then posts the page size Const.PREF_LIMIT, the caller's offset and the user token and
 * id through BackendAPIService, with ApiListener as the handler. On success each "result" element
 * may carry a "reservations" array, whose entries become RetailReservationsBean objects appended
 * in reply order. Then responseListener gets SUCCESS or FAIL with this instance.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.RetailReservationsBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class RetailReservationsAPI {
	/**
	 * Null until the first reply with "result"; each such reply replaces it with a new list, so
	 * pages are not accumulated here.
	 */
	public ArrayList<RetailReservationsBean> objList = null;
	private CustomDialog _customDialog;
	private RetailReservationsBean objBean;
	private Context context;
	public ResponseListener responseListener;
	private String offset;
	/**
	 * When false no dialog is created, and every dismiss call checks for null first.
	 */
	private boolean isProgress;

	public RetailReservationsAPI(Context _Context,
			ResponseListener _responseListener, String _offset,
			boolean isProgressShow) {
		this.context = _Context;
		this.responseListener = _responseListener;
		this.offset = _offset;
		this.isProgress = isProgressShow;
	}

	public void callApi() {
		if (this.isProgress) {
			if (this._customDialog == null)
				this._customDialog = new CustomDialog(this.context);
			this._customDialog.setCancelable(false);
			this._customDialog.show();
		}
		RequestParams _requestParams = new RequestParams();
		BackendAPIService _serverService = new BackendAPIService(this.context);
		_requestParams.put("f", Const.RetailReservations);
		_requestParams.put("limit", Const.PREF_LIMIT);
		// The offset is sent as the text given to the constructor.
		_requestParams.put("offset", this.offset);
		_requestParams.put("userToken",
				Pref.getValue(this.context, "PREF_USER_TOKEN", ""));
		_requestParams.put("userId",
				String.valueOf((Pref.getValue(this.context,
						"PREF_USER_ID", 0))));
		_serverService.callService(Const.API_NAME, Const.HTTP_POST,
				_requestParams, this.ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " RetailReservations RESPONSE ::: "
					+ response);
			super.onSuccess(statusCode, response);
			// The null check covers the case where isProgress was false and no dialog exists.
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			try {
				if (!response.isNull("result")) {
					JSONArray _responseObject = response.getJSONArray("result");
					objList = new ArrayList<RetailReservationsBean>();
					for (int i = 0; i < _responseObject.length(); i++) {
						JSONObject _object = _responseObject.getJSONObject(i);
						// Elements with no "reservations" key, or a JSON null there, add nothing
						// to the list.
						if (!_object.isNull("reservations")) {
							JSONArray _ReservationsJsonArray = _object
									.getJSONArray("reservations");
							for (int j = 0; j < _ReservationsJsonArray.length(); j++) {
								JSONObject _object1 = _ReservationsJsonArray
										.getJSONObject(j);
								// Only list-level fields are read here; address, item and price
								// fields of the bean are not set.
								objBean = new RetailReservationsBean();
								objBean.reservationId = !_object1
										.isNull("reservationId") ? _object1
										.getInt("reservationId") : 0;
								objBean.userId = !_object1.isNull("userId") ? _object1
										.getInt("userId") : 0;
								objBean.userName = !_object1.isNull("userName") ? _object1
										.getString("userName") : "";
								objBean.userPicture = !_object1
										.isNull("userPicture") ? _object1
										.getString("userPicture") : "";
								objBean.userPicturePath = !_object1
										.isNull("userPicturePath") ? _object1
										.getString("userPicturePath") : "";
								objBean.quantity = !_object1.isNull("quantity") ? _object1
										.getString("quantity") : "";
								objBean.reservationStatus = !_object1
										.isNull("reservationStatus") ? _object1
										.getInt("reservationStatus") : 0;
								objBean.reservationTime = !_object1
										.isNull("reservationTime") ? _object1
										.getString("reservationTime") : "";
								objBean.minutesLeft = !_object1
										.isNull("minutesLeft") ? _object1
										.getString("minutesLeft") : "";
								objList.add(objBean);
							}
						}
					}
					if (isProgress) {
						if (_customDialog != null && _customDialog.isShowing())
							_customDialog.dismiss();
					}
					// SUCCESS is reported even when no reservations were found, leaving objList
					// empty.
					responseListener.onResponce(Const.RetailReservations,
							Const.API_RESULT.SUCCESS, RetailReservationsAPI.this);
				} else {
					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener.onResponce(Const.RetailReservations,
							Const.API_RESULT.FAIL, RetailReservationsAPI.this);
				}
			} catch (Exception e) {
				// The listener is not called here, and objList may hold the beans parsed before
				// the error.
				Log.error("RetailReservations Process", e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " RetailReservations RESPONSE ::: "
					+ errorResponse);
			super.onFailure(e, errorResponse);
			if (isProgress) {
				if (_customDialog != null && _customDialog.isShowing())
					_customDialog.dismiss();
			}
			// On a request failure the listener gets FAIL and objList keeps its previous value.
			responseListener.onResponce(Const.RetailReservations,
					Const.API_RESULT.FAIL, RetailReservationsAPI.this);
		}
	};
}
