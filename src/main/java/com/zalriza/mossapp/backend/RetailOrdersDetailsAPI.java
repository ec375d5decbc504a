/*
 * Fetches one retail order's details from the backend and turns the JSON reply into a
 * RetailOrdersBean with its list of ItemBean entries. callApi shows a non-cancelable progress
 * dialog, builds POST parameters from the order id and values saved in Pref, and hands ApiListener
 * to BackendAPIService. The handler reads "result" as an array whose first element is the order
 * header and whose later elements are item arrays. It then reports SUCCESS or FAIL to
 * responseListener, passing this instance so the caller can read objBean. The dialog, objBean,
 * totalPrice and objItemBean are shared between callApi and the handler.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.bean.RetailOrdersBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class RetailOrdersDetailsAPI {
	/**
	 * Null until a reply with a non-null "result" is parsed; each such reply replaces it with a
	 * new bean.
	 */
	public RetailOrdersBean objBean;
	private CustomDialog _customDialog;
	private String orderId;
	private Context context;
	public ResponseListener responseListener;
	/**
	 * Running sum of the item prices. It is reset at each item array and copied into
	 * objBean.totalSum as text.
	 */
	double totalPrice = 0;
	/**
	 * Holds the item being parsed; after parsing it refers to the last item added to
	 * objBean.objList.
	 */
	private ItemBean objItemBean;

	public RetailOrdersDetailsAPI(Context _Context,
			ResponseListener _responseListener, String _orderId) {
		this.context = _Context;
		this.responseListener = _responseListener;
		this.orderId = _orderId;
	}

	/**
	 * Must be called after construction to start the request, and results arrive only through
	 * responseListener. The dialog is created on the first call and reused if callApi runs again
	 * on the same instance.
	 */
	public void callApi() {
		if (this._customDialog == null)
			this._customDialog = new CustomDialog(this.context);
		this._customDialog.setCancelable(false);
		this._customDialog.show();
		RequestParams _requestParams = new RequestParams();
		BackendAPIService _serverService = new BackendAPIService(this.context);
		_requestParams.put("f", Const.RetailOrderDetails);
		_requestParams.put("orderId", this.orderId);
		// When no language preference is saved, the app's language string resource is sent
		// instead.
		_requestParams.put(
				"language",
				Pref.getValue(context, "PREF_LANGUAGE",
						context.getString(R.string.language)));
		_requestParams.put("userToken",
				Pref.getValue(this.context, "PREF_USER_TOKEN", ""));
		// The saved user id is read as an int with default 0 and sent as text, so a missing id
		// goes out as "0".
		_requestParams.put("userId",
				String.valueOf((Pref.getValue(this.context,
						"PREF_USER_ID", 0))));
		_serverService.callService(Const.API_NAME, Const.HTTP_POST,
				_requestParams, this.ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " RetailOrderDetails RESPONSE ::: "
					+ response);
			super.onSuccess(statusCode, response);
			// The dialog is dismissed before parsing so it closes even if parsing throws; the
			// later dismiss calls are guarded by isShowing and do nothing then.
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			try {
				if (!response.isNull("result")) {
					JSONArray _responseObject = response.getJSONArray("result");
					objBean = new RetailOrdersBean();
					// Element 0 is read as the order header object, and every other element is
					// read as an array of items.
					for (int i = 0; i < _responseObject.length(); i++) {
						JSONArray itemJsonArray = null;
						if (i == 0) {
							JSONObject _object = _responseObject
									.getJSONObject(i);

							// Each header field falls back to 0 or "" when its key is missing or
							// holds JSON null.
							objBean.orderId = !_object.isNull("orderId") ? _object
									.getInt("orderId") : 0;
							objBean.orderNumber = !_object
									.isNull("orderNumber") ? _object
									.getString("orderNumber") : "";
							objBean.userId = !_object.isNull("userId") ? _object
									.getInt("userId") : 0;
							objBean.userName = !_object.isNull("userName") ? _object
									.getString("userName") : "";
							objBean.shippingAddress = !_object
									.isNull("shippingAddress") ? _object
									.getString("shippingAddress") : "";
							objBean.shippingZip = !_object.isNull("shippingZip") ? _object
									.getString("shippingZip") : "";
							objBean.shippingCity = !_object
									.isNull("shippingCity") ? _object
									.getString("shippingCity") : "";
							objBean.userEmail = !_object.isNull("userEmail") ? _object
									.getString("userEmail") : "";
							objBean.userPhone = !_object.isNull("userPhone") ? _object
									.getString("userPhone") : "";
							objBean.userPicture = !_object
									.isNull("userPicture") ? _object
									.getString("userPicture") : "";
							objBean.userPicturePath = !_object
									.isNull("userPicturePath") ? _object
									.getString("userPicturePath") : "";
							objBean.orderStatus = !_object.isNull("orderStatus") ? _object
									.getInt("orderStatus") : 0;
							objBean.orderTime = !_object.isNull("orderTime") ? _object
									.getString("orderTime") : "";
							objBean.totalItemPrice = !_object
									.isNull("totalItemPrice") ? _object
									.getString("totalItemPrice") : "";
							objBean.shippingPrice = !_object
									.isNull("shippingPrice") ? _object
									.getString("shippingPrice") : "";

						} else {
							itemJsonArray = _responseObject.getJSONArray(i);
							// Each item array starts a fresh list and a fresh sum, so with several
							// item arrays only the last one's items remain in objList.
							objBean.objList = new ArrayList<ItemBean>();
							totalPrice = 0;
							for (int j = 0; j < itemJsonArray.length(); j++) {
								System.out
										.println("========================== i ============= "
												+ j);
								JSONObject _object = itemJsonArray
										.getJSONObject(j);
								objItemBean = new ItemBean();
								objItemBean.itemId = !_object.isNull("itemId") ? _object
										.getInt("itemId") : 0;
								objItemBean.basketItemId = !_object
										.isNull("basketItemId") ? _object
										.getInt("basketItemId") : 0;
								objItemBean.itemTitle = !_object
										.isNull("itemTitle") ? _object
										.getString("itemTitle") : "";
								objItemBean.itemPicture1 = !_object
										.isNull("itemPicture") ? _object
										.getString("itemPicture") : "";
								objItemBean.itemPicturePath = !_object
										.isNull("itemPicturePath") ? _object
										.getString("itemPicturePath") : "";
								// A price that is missing, JSON null, or the text "null" in any
								// letter case becomes "", which keeps it out of the sum below.
								objItemBean.itemPrice = !_object
										.isNull("itemPrice") ? (_object
										.getString("itemPrice")
										.equalsIgnoreCase("null") ? "" : _object
										.getString("itemPrice")) : "";
								objItemBean.quantity = !_object
										.isNull("quantity") ? _object
										.getString("quantity") : "";
								objItemBean.size = !_object.isNull("size") ? _object
										.getString("size") : "";
								// items without a price add nothing to the sum
								if (!objItemBean.itemPrice.isEmpty())
									totalPrice = totalPrice
											+ Double
													.parseDouble(objItemBean.itemPrice);
								objBean.objList.add(objItemBean);
							}
						}
						// This is written after every element, so it ends as the sum of the last
						// item array. For example, prices "10", "" and "25.50" give "35.5".
						objBean.totalSum = String.valueOf(totalPrice);
					}
					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();
					// The listener receives this instance so it can read objBean and its item
					// list.
					responseListener.onResponce(Const.RetailOrderDetails,
							Const.API_RESULT.SUCCESS, RetailOrdersDetailsAPI.this);
				} else {
					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();
					// A reply without "result" is reported as a failure, and objBean keeps
					// whatever it held before.
					responseListener.onResponce(Const.RetailOrderDetails,
							Const.API_RESULT.FAIL, RetailOrdersDetailsAPI.this);
				}
			} catch (Exception e) {
				// Any parse error ends here. The error is logged and responseListener is not
				// called.
				Log.error("RetailOrderDetails Process", e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " RetailOrderDetails RESPONSE ::: "
					+ errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			// On a request failure the listener gets FAIL and objBean is left unchanged.
			responseListener.onResponce(Const.RetailOrderDetails,
					Const.API_RESULT.FAIL, RetailOrdersDetailsAPI.this);
		}
	};
}
