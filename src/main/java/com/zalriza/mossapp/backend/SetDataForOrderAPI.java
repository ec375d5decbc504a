/*
 * Submits the buyer's invoice and shipping details for an order at one place and reads the
 * returned order data into a UserBean. The constructor only keeps the strings; callApi shows a
 * non-cancelable dialog and posts them, plus language and user credentials, through
 * BackendAPIService with ApiListener as the callback. The handler dismisses the dialog, fills
 * objBean from the reply and reports SUCCESS or FAIL to responseListener, passing this instance so
 * the caller can read objBean.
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

public class SetDataForOrderAPI {
	private String name;
	private String email;
	private String invoiceAddress;
	private String invoiceZip;
	private String invoiceCity;
	/**
	 * Sent exactly as given; the class does not check or convert it.
	 */
	private String shippingSameAsInvoice;
	private String shippingAddress;
	private String shippingZip;
	private String shippingCity;
	private String placeId;
	private String shippingName;

	/**
	 * Null until a reply with at least one result entry is parsed; each entry replaces it, so the
	 * last one wins.
	 */
	public UserBean objBean = null;
	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;

	public SetDataForOrderAPI(Context context, ResponseListener responseListener, String name, String email, String invoiceAddress, String invoiceZip, String invoiceCity, String shippingSameAsInvoice,
			String shippingAddress, String shippingZip, String shippingCity, String placeId, String shippingName) {
		this.context = context;
		this.responseListener = responseListener;
		this.name = name;
		this.email = email;
		this.invoiceAddress = invoiceAddress;
		this.invoiceZip = invoiceZip;
		this.invoiceCity = invoiceCity;
		this.shippingSameAsInvoice = shippingSameAsInvoice;
		this.shippingAddress = shippingAddress;
		this.shippingZip = shippingZip;
		this.shippingCity = shippingCity;
		this.placeId = placeId;
		this.shippingName = shippingName;
	}

	public void callApi() {
		if (_customDialog == null)
			_customDialog = new CustomDialog(context);
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);
		params.put("f", Const.SetDataForOrder);
		params.put("name", name);
		params.put("email", email);
		params.put("invoiceAddress", invoiceAddress);
		params.put("placeId", placeId);
		params.put("invoiceZip", invoiceZip);
		params.put("invoiceCity", invoiceCity);
		params.put("shippingSameAsInvoice", shippingSameAsInvoice);
		params.put("shippingAddress", shippingAddress);
		params.put("shippingZip", shippingZip);
		params.put("shippingCity", shippingCity);
		// Falls back to the fixed "da_DK" locale when no language preference is stored.
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE", "da_DK"));
		params.put("shippingName", shippingName);
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// The user id is read as a number and sent as its decimal string, with 0 as the default.
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " SetDataForOrder RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			try {

				JSONArray jsonArrayResult = null;
				// A missing or null "result" is reported as FAIL and leaves objBean unchanged.
				if (response.isNull("result")) {
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.SetDataForOrder, Const.API_RESULT.FAIL, SetDataForOrderAPI.this);
					return;
				}
				jsonArrayResult = response.getJSONArray("result");
				for (int i = 0; i < jsonArrayResult.length(); i++) {
					JSONObject jsonResult = jsonArrayResult.getJSONObject(i);
					// A fresh bean per entry keeps fields of an earlier entry from carrying over.
					objBean = new UserBean();
					objBean.userId = (jsonResult.isNull("userId")) ? 0 : jsonResult.getInt("userId");
					objBean.orderId = (jsonResult.isNull("orderId")) ? 0 : jsonResult.getInt("orderId");
					objBean.name = (jsonResult.isNull("name")) ? "" : jsonResult.getString("name");
					objBean.email = (jsonResult.isNull("email")) ? "" : jsonResult.getString("email");
					objBean.invoiceAddress = (jsonResult.isNull("invoiceAddress")) ? "" : jsonResult.getString("invoiceAddress");
					objBean.invoiceZip = (jsonResult.isNull("invoiceZip")) ? "" : jsonResult.getString("invoiceZip");
					objBean.invoiceCity = (jsonResult.isNull("invoiceCity")) ? "" : jsonResult.getString("invoiceCity");
					// Only the exact string "1" counts as true; "", "0", "true" or null all give
					// false, and getString turns a JSON boolean true into "true", which also gives
					// false.
					objBean.shippingAddressSameAsInvoice = (jsonResult.isNull("shippingAddressSameAsInvoice")) ? false
							: (jsonResult.getString("shippingAddressSameAsInvoice").equals("") ? false : (jsonResult.getString("shippingAddressSameAsInvoice").equals("1") ? true : false));
					objBean.shippingAddress = (jsonResult.isNull("shippingAddress")) ? "" : jsonResult.getString("shippingAddress");
					objBean.shippingZip = (jsonResult.isNull("shippingZip")) ? "" : jsonResult.getString("shippingZip");
					objBean.shippingCity = (jsonResult.isNull("shippingCity")) ? "" : jsonResult.getString("shippingCity");
					objBean.shippingName = (jsonResult.isNull("shippingName")) ? "" : jsonResult.getString("shippingName");
					// Amounts are kept as text; getString also accepts a JSON number and returns
					// its string form.
					objBean.orderTotal = (jsonResult.isNull("orderTotal")) ? "" : jsonResult.getString("orderTotal");
					objBean.shippingFee = (jsonResult.isNull("shippingFee")) ? "" : jsonResult.getString("shippingFee");
					// placeId must be numeric; a non-numeric value makes getInt throw and skips
					// the SUCCESS callback.
					objBean.placeId = (jsonResult.isNull("placeId")) ? 0 : jsonResult.getInt("placeId");
				}
				if (_customDialog != null && _customDialog.isShowing()) {
					_customDialog.dismiss();
				}
				responseListener.onResponce(Const.SetDataForOrder, Const.API_RESULT.SUCCESS, SetDataForOrderAPI.this);

			} catch (Exception e) {
				Log.error("SetDataForOrder Process", e);
				e.printStackTrace();
			}
		}

		// Failures close the dialog and report FAIL with objBean left as it was.
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " SetDataForOrder RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.SetDataForOrder, Const.API_RESULT.FAIL, SetDataForOrderAPI.this);
		}
	};
}
