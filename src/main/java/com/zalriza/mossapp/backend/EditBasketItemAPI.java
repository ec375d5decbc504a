/*
 * Fetches one basket item for editing, identified by basketItemId, and returns it as a BasketBean
 * through ResponseListener. callApi shows a blocking dialog and posts the id with the stored token
 * and user id. ApiListener dismisses the dialog, parses "result" into objBean and calls onResponce
 * with SUCCESS or FAIL and this object, from which the caller reads objBean.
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

public class EditBasketItemAPI {

	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;

	private String basketItemId;
	/**
	 * Stays null until a reply with at least one "result" element is parsed.
	 */
	public BasketBean objBean = null;

	public EditBasketItemAPI(Context context, ResponseListener responseListener,String basketItemId) {
		this.context = context;
		this.responseListener = responseListener;
		this.basketItemId = basketItemId;
	}

	public void callApi(){
		// Created once per object and reused by repeated calls.
		if(_customDialog == null){
			_customDialog = new CustomDialog(context);
		}

		// Not cancelable, so only the success or failure callback dismisses it.
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService backendAPIService = new BackendAPIService(context);
		params.put("f", Const.EditBasketItem);
		params.put("basketItemId", basketItemId);
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN",""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID",0)));

		backendAPIService.callService(Const.API_NAME, Const.HTTP_POST, params,
				ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new  JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(this.getClass() + " EditBasketItem RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			if(_customDialog != null && _customDialog.isShowing()){
				_customDialog.dismiss();
			}

			try {
				if(!response.isNull("result")){
					JSONArray objRoot = response.getJSONArray("result");

					for(int i=0; i<objRoot.length(); ++i)
					{
						JSONObject objRoot1 = objRoot.getJSONObject(i);

						// A new bean is made for each element, so with several elements only the
						// last one's values remain in objBean.
						objBean = new BasketBean();
						// Absent or null fields default to false, 0 or "".
						objBean.hasSizes = !objRoot1.isNull("hasSizes") ? objRoot1.getBoolean("hasSizes") :false;
						objBean.basketItemId = !objRoot1.isNull("basketItemId") ? objRoot1.getInt("basketItemId") :0;
						objBean.itemId = !objRoot1.isNull("itemId") ? objRoot1.getInt("itemId") :0;
						objBean.sizeId = !objRoot1.isNull("sizeId") ? objRoot1.getInt("sizeId") :0;
						// quantity is kept as text, not parsed to a number.
						objBean.quantity = !objRoot1.isNull("quantity") ? objRoot1.getString("quantity") :"";
						objBean.sizeLabel = !objRoot1.isNull("sizeLabel") ? objRoot1.getString("sizeLabel") :"";
						objBean.canBeShipped = !objRoot1.isNull("canBeShipped") ? objRoot1.getBoolean("canBeShipped") :false;
						objBean.shipToCustomer = !objRoot1.isNull("shipToCustomer") ? objRoot1.getBoolean("shipToCustomer") :false;
					}

					if(_customDialog != null && _customDialog.isShowing()){
						_customDialog.dismiss();
					}
					// SUCCESS is sent even when "result" is an empty array, in which case objBean
					// stays null.
					responseListener.onResponce(Const.EditBasketItem,Const.API_RESULT.SUCCESS, EditBasketItemAPI.this);
				}else{
					if(_customDialog != null && _customDialog.isShowing()){
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.EditBasketItem,Const.API_RESULT.FAIL, EditBasketItemAPI.this);
				}
			} catch (Exception e) {
				// A parsing exception is only logged, with no callback to the listener.
				Log.error("EditBasketItem Process", e);
				e.printStackTrace();
			}
		}

		// Called when the request fails; reports FAIL without touching objBean.
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(this.getClass() + " EditBasketItem RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);

			if(_customDialog != null && _customDialog.isShowing()){
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.EditBasketItem,Const.API_RESULT.FAIL, EditBasketItemAPI.this);
		}
	};
}
