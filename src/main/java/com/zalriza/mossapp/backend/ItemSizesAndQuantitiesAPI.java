/*
 * Asks the backend for an item's sizes and stock, joining every size name into a comma-separated
 * string and summing all quantities. callApi shows a non-cancelable progress dialog and posts the
 * item id with the stored language and session values. ApiListener walks the nested "result"
 * arrays, fills size and items, and reports SUCCESS or FAIL to the ResponseListener with this
 * instance so the caller can read both fields.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ItemSizesAndQuantitiesAPI {

	/**
	 * Comma-separated size names, e.g. "S,M,L" after three entries named S, M and L.
	 */
	public String size="";
	/**
	 * Sum of every "qty" value across all entries, e.g. quantities 2, 0 and 5 give 7.
	 */
	public long items = 0;

	private CustomDialog _customDialog;
	public ResponseListener responseListener;
	private Context context;
	private int itemId;

	public ItemSizesAndQuantitiesAPI(Context m_context,ResponseListener m_responseListener, int m_itemId) {
		context = m_context;
		responseListener = m_responseListener;
		itemId = m_itemId;
	}

	public void callApi(){
		if(_customDialog==null)
		{
			_customDialog=new CustomDialog(context);

		}
		_customDialog.setCancelable(false);

		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService apiservice = new BackendAPIService(context);
		params.put("f", Const.ItemSizesAndQuantities);
		params.put("itemId", itemId+"");
		params.put("language", Pref.getValue(context,"PREF_LANGUAGE",context.getString(R.string.language)));
		params.put("userToken", Pref.getValue(context,"PREF_USER_TOKEN",""));
		params.put("userId", Pref.getValue(context,"PREF_USER_ID",0)+"");

		apiservice.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode,  org.json.JSONObject response) {
			Log.print(this.getClass() + " ItemSizesAndQuantities RESPONSE ::: "+response);
			super.onSuccess(statusCode, response);
			if (_customDialog!= null && _customDialog.isShowing())
				_customDialog.dismiss();
			try {
				if(!response.isNull("result"))
				{
					JSONArray result = response.getJSONArray("result");
					// "result" is an array of arrays, and each inner array holds objects carrying
					// "name" and "qty".
					for (int i = 0; i < result.length(); i++) {
						JSONArray arrData = result.getJSONArray(i);
						for (int j = 0; j < arrData.length(); j++) {
							JSONObject obj  = arrData.getJSONObject(j);
							// There are no defaults here as in the item details parser: a missing
							// "name" or "qty" throws and ends parsing in the catch below.
							size+=","+obj.getString("name");
							items+=obj.getLong("qty");
							System.out.println("((ItemSizesAndQuantitiesAPI) obj).items) :: "+items);
						}
					}
					// Drop the leading comma
					if(size.length()>0)
						size = size.substring(1);
					if (_customDialog!= null && _customDialog.isShowing())
						_customDialog.dismiss();
					// The listener reads size and items from the instance passed here.
					responseListener.onResponce(Const.ItemSizesAndQuantities, Const.API_RESULT.SUCCESS, ItemSizesAndQuantitiesAPI.this);
				}
				else
				{ 
					if (_customDialog!= null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener.onResponce(Const.ItemSizesAndQuantities, Const.API_RESULT.FAIL, ItemSizesAndQuantitiesAPI.this);
				}
			} 
			catch (Exception e) 
			{
				Log.error("ItemSizesAndQuantities Process",e);
				e.printStackTrace();
			}
		}

		// Transport errors close the dialog and report FAIL without changing size or items.
		@Override
		public void onFailure(Throwable e,  org.json.JSONObject errorResponse) {
			Log.print(this.getClass() + " ItemSizesAndQuantities RESPONSE ::: "+errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog!= null && _customDialog.isShowing())
				_customDialog.dismiss();
			responseListener.onResponce(Const.ItemSizesAndQuantities, Const.API_RESULT.FAIL, ItemSizesAndQuantitiesAPI.this);
		}
	};
}
