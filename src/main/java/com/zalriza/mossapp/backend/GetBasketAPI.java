/*
 * Loads the current user's shopping basket and turns it into a list of BasketBean objects. callApi
 * shows a non-cancelable progress dialog and posts the stored token and user id through
 * BackendAPIService. ApiListener closes the dialog, flattens every "shoppingBasket" array from
 * every result entry into objList and reports SUCCESS, or FAIL when the reply lacks "result" or
 * the request fails. The listener receives this object and reads objList from it.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.BasketBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetBasketAPI {
	private Context context;
	private CustomDialog _customDialog;
	public ResponseListener responseListener;
	private BasketBean objBean = null;
	/**
	 * Null until the first reply with a "result" field; each such reply replaces it with a fresh
	 * list.
	 */
	public ArrayList<BasketBean> objList = null;

	public GetBasketAPI(Context context, ResponseListener responseListener){
		this.context = context;
		this.responseListener = responseListener;
	}

	public void callApi() {
		// Created lazily and reused if callApi runs again on the same instance.
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}		
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);

		params.put("f", Const.GetBasket);
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		
		service.callService(Const.API_NAME, Const.HTTP_POST, params,ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass()+" GetBasket RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			// Dismissing before parsing makes the dialog close even when parsing throws.
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			try {
				if (!response.isNull("result")) {
					JSONArray resultJsonArray = response.getJSONArray("result");
					// Created once before the loop, so the items of all result entries gather in
					// one list; a result array with no entries gives an empty list and still
					// reports SUCCESS.
					objList= new ArrayList<BasketBean>();
					for (int i = 0; i < resultJsonArray.length(); i++) {
						JSONObject object = resultJsonArray.getJSONObject(i);
						// An entry without a "shoppingBasket" array adds nothing to the list.
						if (!object.isNull("shoppingBasket")) {
							JSONArray reservationsJsonArray = object.getJSONArray("shoppingBasket");
							for (int j = 0; j < reservationsJsonArray.length(); j++) {
								objBean = new BasketBean();
								JSONObject object3 = reservationsJsonArray.getJSONObject(j);	
								
								objBean.basketItemId = (object3.isNull("basketItemId")) ? 0 : object3.getInt("basketItemId");
								objBean.itemId = (object3.isNull("itemId")) ? 0 : object3.getInt("itemId");
								objBean.itemTitle = (object3.isNull("itemTitle")) ? "" : object3.getString("itemTitle");
								
								// The server's totals before and after the rebate are kept as the
								// received text in regularPrice and specialPrice; shippingPrice is
								// the only number, 0.0 when missing.
								objBean.regularPrice = (object3.isNull("totalItemPriceBeforeRebate")) ? "" : object3.getString("totalItemPriceBeforeRebate");
								objBean.specialPrice = (object3.isNull("totalItemPrice")) ? "" : object3.getString("totalItemPrice");
								objBean.shippingPrice = (object3.isNull("shippingPrice")) ? 0.0 : object3.getDouble("shippingPrice");
								
								objBean.placeName= (object3.isNull("placeName")) ? "" : object3.getString("placeName");
								objBean.itemPicture1 = (object3.isNull("itemPicture1")) ? "" : object3.getString("itemPicture1");
								objBean.picturePath = (object3.isNull("itemPicturePath")) ? "" : object3.getString("itemPicturePath");
								// Quantity is kept as text and is "" when missing.
								objBean.quantity = (object3.isNull("quantity")) ? "" : object3.getString("quantity");
								
								// An item without a size gets sizeId 0 and size "".
								objBean.sizeId = (object3.isNull("sizeId")) ? 0 : object3.getInt("sizeId");
								objBean.size = (object3.isNull("size")) ? "" : object3.getString("size");
								
								objBean.shipToCustomer = (object3.isNull("shipToCustomer")) ? false : object3.getBoolean("shipToCustomer");
								
								objList.add(objBean);
							}							
						}				
					}
					if(_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.GetBasket, Const.API_RESULT.SUCCESS, GetBasketAPI.this);
				} else {	
					// On this FAIL path objList keeps its earlier value, which is null on the
					// first call.
					responseListener.onResponce(Const.GetBasket, Const.API_RESULT.FAIL, GetBasketAPI.this);

				}
			} catch (Exception e) {
				// A parse error closes the dialog and logs the exception.
				if(_customDialog != null && _customDialog.isShowing()) {
					_customDialog.dismiss();
				}
				Log.error("GetBasket Process", e);
				e.printStackTrace();	
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass()+" GetBasket RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if(_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			// A failed request closes the dialog and reports FAIL, leaving objList unchanged.
			responseListener.onResponce(Const.GetBasket, Const.API_RESULT.FAIL, GetBasketAPI.this);
		}
	};
}
