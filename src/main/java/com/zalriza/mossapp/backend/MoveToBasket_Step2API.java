/*
 * Runs the second step of moving a reservation to the basket. It sends the chosen size,
 * reservation, quantity and ship-to-customer flag, along with the stored user credentials, and
 * parses the reply into a BasketBean. callApi shows a non-cancelable CustomDialog before posting.
 * The response handler dismisses it and reports SUCCESS or FAIL to the ResponseListener, passing
 * this instance so the caller can read objBean.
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

public class MoveToBasket_Step2API {

	private Context context;
	public ResponseListener responseListener;
	/**
	 * Created lazily on the first callApi and reused by later calls on the same instance.
	 */
	private CustomDialog _customDialog;
	public BasketBean objBean = null;
	private int sizeId;
	private int reservationId;
	/**
	 * Sent to the server as given, with no conversion, unlike the numeric fields, which go through
	 * String.valueOf.
	 */
	private String quantity;
	private boolean shipToCustomer;

	public MoveToBasket_Step2API(Context context,
			ResponseListener responseListener, int sizeId,
			int reservationId, String quantity, boolean shipToCustomer) {
		this.context = context;
		this.responseListener = responseListener;
		this.sizeId = sizeId;
		this.reservationId = reservationId;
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
		BackendAPIService service = new BackendAPIService(context);

		params.put("f", Const.MoveToBasket_Step2);
		params.put("sizeId", String.valueOf(sizeId));
		params.put("reservationId", String.valueOf(reservationId));
		params.put("quantity", quantity);
		// String.valueOf turns the flag into the text true or false.
		params.put("shipToCustomer", String.valueOf(shipToCustomer));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// Token and user id come from Pref, defaulting to an empty string and 0 when nothing is
		// stored.
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		service.callService(Const.API_NAME, Const.HTTP_POST, params,
				ApiListener);
	}

	/******** MoveToBasket_Step2API LISTENER ***********/

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject jsonObj) {
			Log.print(getClass() + " MoveToBasket_Step2 RESPONSE ::: "
					+ jsonObj);
			super.onSuccess(statusCode, jsonObj);
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			try {
				if (!jsonObj.isNull("result")) {
					JSONArray jArrResult = jsonObj.getJSONArray("result");
					for (int i = 0; i < jArrResult.length(); i++) {
						JSONObject jObj = jArrResult.getJSONObject(i);
						// A new bean per entry means only the last result entry is kept; an empty
						// array leaves objBean unchanged but still reports SUCCESS.
						objBean = new BasketBean();
						objBean.addedToBasket = !jObj.isNull("addedToBasket") ? jObj.getBoolean("addedToBasket") : false;
						// The server key basketId is stored in basketItemId; absent or null keys
						// fall back to false, 0 or an empty string.
						objBean.basketItemId = !jObj.isNull("basketId") ? jObj.getInt("basketId") : 0;
						objBean.sizeId = !jObj.isNull("sizeId") ? jObj.getInt("sizeId") : 0;
						objBean.quantity = !jObj.isNull("quantity") ? jObj.getString("quantity") : "";
						objBean.shipToCustomer = !jObj.isNull("shipToCustomer") ? jObj.getBoolean("shipToCustomer") : false;
					}
					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener.onResponce(Const.MoveToBasket_Step2, Const.API_RESULT.SUCCESS, MoveToBasket_Step2API.this);

				} else {
					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener.onResponce(Const.MoveToBasket_Step2, Const.API_RESULT.FAIL, MoveToBasket_Step2API.this);
				}
			} catch (Exception e) { 
				Log.error("MoveToBasket_Step2 Process", e);
				e.printStackTrace();
			}
		}

		// Covers network and HTTP errors: the dialog is closed and FAIL is reported, with
		// errorResponse only logged.
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " MoveToBasket_Step2 RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			responseListener.onResponce(Const.MoveToBasket_Step2,Const.API_RESULT.FAIL, MoveToBasket_Step2API.this);
		}
	};
}
