/*
 * Lists the delivery types offered for an item as ValueBean entries in the public objList. callApi
 * sends the itemId, a language code and the stored user token and id, and the language comes from
 * preferences with a string resource as fallback. onSuccess flattens result[].deliveryTypes[] into
 * one list, mapping shippingLabel to name and shipToCustomer to selected. It then gives the
 * instance to ResponseListener so the receiver reads objList.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.ValueBean;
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

public class GetDeliveryTypesAPI {

	private Context context;
	public ResponseListener responseListener;
	/**
	 * Holds the bean being built; only objList is public.
	 */
	private ValueBean objBean = null;
	public ArrayList<ValueBean> objList = null;
	private CustomDialog _customDialog;
	private String itemId;

	public GetDeliveryTypesAPI(Context context, ResponseListener responseListener, String itemId) {
		this.context = context;
		this.responseListener = responseListener;
		this.itemId = itemId;
	}

	public void callApi() {

		if (_customDialog == null)
			_customDialog = new CustomDialog(context);

		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);

		// params key value set
		params.put("f", Const.GetDeliveryTypes);
		params.put("itemId", itemId);
		// When PREF_LANGUAGE is not stored, the value of R.string.language is sent instead.
		params.put("language",	Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		params.put("userToken",	Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId",	String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

		// call service
		service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, JSONObject response) {

			Log.print(getClass() + " GetDeliveryTypes RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();

			try {
				if (!response.isNull("result")) {

					JSONArray jArray = response.getJSONArray("result");

					// Created once before the loop, so delivery types from every result entry
					// collect in one list; a non-null but empty result array yields an empty list
					// rather than null.
					objList = new ArrayList<ValueBean>();

					for (int i = 0; i < jArray.length(); i++) {

						JSONObject jObj = jArray.getJSONObject(i);

						// Entries without deliveryTypes, or with JSON null there, contribute
						// nothing.
						if (!jObj.isNull("deliveryTypes")) {
							JSONArray deliveryTypes = jObj.getJSONArray("deliveryTypes");

							for (int deliveryTypesPos = 0; deliveryTypesPos < deliveryTypes.length(); deliveryTypesPos++) {

								JSONObject deliveryTypesObj = deliveryTypes.getJSONObject(deliveryTypesPos);

								objBean = new ValueBean();

								objBean.name = !deliveryTypesObj.isNull("shippingLabel") ? deliveryTypesObj
										.getString("shippingLabel") : "";

								// getBoolean accepts a JSON boolean or the strings "true" and
								// "false"; other values such as 1 throw and end in the catch
								// block, which logs without calling the listener.
								objBean.selected = !deliveryTypesObj.isNull("shipToCustomer") ? deliveryTypesObj
										.getBoolean("shipToCustomer") : false;

								objList.add(objBean);
							}
						}
					}

					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();

					// SUCCESS is sent even when objList is empty, so receivers must handle zero
					// delivery types.
					responseListener.onResponce(Const.GetDeliveryTypes, Const.API_RESULT.SUCCESS, GetDeliveryTypesAPI.this);

				} else {

					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();

					responseListener.onResponce(Const.GetDeliveryTypes, Const.API_RESULT.FAIL, GetDeliveryTypesAPI.this);
				}
			} catch (Exception e) {
				Log.error("GetDeliveryTypes Process", e);
				e.printStackTrace();

			}
		}

		// Network or HTTP errors close the dialog and report FAIL with this instance; objList
		// keeps whatever an earlier call left in it.
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {

			Log.print(getClass() + " GetDeliveryTypes RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);

			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();

			responseListener.onResponce(Const.GetDeliveryTypes, Const.API_RESULT.FAIL, GetDeliveryTypesAPI.this);
		}
	};

}
