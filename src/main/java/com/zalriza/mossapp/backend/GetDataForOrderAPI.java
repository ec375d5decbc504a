/*
 * Fetches the user and order details needed to order at a given place, storing them in the public
 * UserBean objBean. The placeId given to the constructor is sent along with the stored user token
 * and id while a blocking dialog covers the request. onSuccess fills objBean from the result
 * array, substituting defaults for absent or null fields, then hands the instance to
 * ResponseListener with SUCCESS. A null result or a transport failure reports FAIL with the same
 * instance.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.UserBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetDataForOrderAPI {

	private Context context;
	public ResponseListener responseListener;
	/**
	 * Stays null unless result has at least one entry; with several entries each new bean replaces
	 * the previous one, so the last entry's values remain.
	 */
	public UserBean objBean = null;
	private CustomDialog _customDialog;
	/**
	 * Kept from construction and sent unchanged on every callApi call.
	 */
	private String placeId;

	public GetDataForOrderAPI(Context context, ResponseListener responseListener, String placeId) {
		this.context = context;
		this.responseListener = responseListener;
		this.placeId = placeId;
	}

	public void callApi() {

		if (_customDialog == null)
			_customDialog = new CustomDialog(context);

		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);

		// params key value set
		params.put("f", Const.GetDataForOrder);
		params.put("placeId", placeId);
		params.put("userToken",	Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId",	String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

		// call service
		service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, JSONObject response) {

			Log.print(getClass() + " GetDataForOrder RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();

			try {
				if (!response.isNull("result")) {

					JSONArray jArray = response.getJSONArray("result");

					for (int i = 0; i < jArray.length(); i++) {

						JSONObject jObj = jArray.getJSONObject(i);

						objBean = new UserBean();

						// getInt accepts a number or a numeric string, so 7 and "7" both give 7; a
						// non-numeric value throws and lands in the catch block.
						objBean.userId = !jObj.isNull("userId") ? jObj.getInt("userId") : 0;
						objBean.name = !jObj.isNull("name") ? jObj.getString("name") : "";
						objBean.email = !jObj.isNull("email") ? jObj.getString("email") : "";
						objBean.invoiceAddress = !jObj.isNull("invoiceAddress") ? jObj.getString("invoiceAddress") : "";
						objBean.invoiceZip = !jObj.isNull("invoiceZip") ? jObj.getString("invoiceZip") : "";
						objBean.invoiceCity = !jObj.isNull("invoiceCity") ? jObj.getString("invoiceCity") : "";

						// Only the string "1" gives true: a missing, null or empty value gives
						// false, and "0" or "true" also give false because they differ from "1".
						objBean.shippingAddressSameAsInvoice = !jObj.isNull("shippingAddressSameAsInvoice") ? jObj
								.getString("shippingAddressSameAsInvoice").equals("") ? false
								: jObj.getString("shippingAddressSameAsInvoice").equals("1") : false;
						objBean.shippingAddress = !jObj.isNull("shippingAddress") ? jObj.getString("shippingAddress")
								: "";
						objBean.shippingZip = !jObj.isNull("shippingZip") ? jObj.getString("shippingZip") : "";
						objBean.shippingCity = !jObj.isNull("shippingCity") ? jObj.getString("shippingCity") : "";
						objBean.shippingName = !jObj.isNull("shippingName") ? jObj.getString("shippingName") : "";
						// Money amounts stay as strings; absent or null values default to "0.0"
						// rather than "".
						objBean.orderTotal = !jObj.isNull("orderTotal") ? jObj.getString("orderTotal") : "0.0";
						objBean.shippingFee = !jObj.isNull("shippingFee") ? jObj.getString("shippingFee") : "0.0";

						// This is the placeId echoed in the response, parsed as an int, not the
						// String placeId sent in the request.
						objBean.placeId = !jObj.isNull("placeId") ? jObj.getInt("placeId") : 0;
					}

					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();

					responseListener.onResponce(Const.GetDataForOrder, Const.API_RESULT.SUCCESS, GetDataForOrderAPI.this);

				} else {

					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener.onResponce(Const.GetDataForOrder, Const.API_RESULT.FAIL, GetDataForOrderAPI.this);
				}
			} catch (Exception e) {
				// A parse failure is only logged; no listener call follows.
				Log.error("GetDataForOrder Process", e);
				e.printStackTrace();

			}
		}

		// On a transport or HTTP error the dialog is closed and FAIL is reported with this
		// instance.
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {

			Log.print(getClass() + " GetDataForOrder RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);

			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();

			responseListener.onResponce(Const.GetDataForOrder, Const.API_RESULT.FAIL, GetDataForOrderAPI.this);
		}
	};

}
