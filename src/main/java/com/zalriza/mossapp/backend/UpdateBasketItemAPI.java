/*
 * Updates the size, quantity and shipping choice of one basket item on the backend while a
 * non-cancelable CustomDialog blocks the screen. callApi shows the dialog and posts the values
 * with the stored user token and id through BackendAPIService. ApiListener closes the dialog,
 * builds a BasketBean from the reply into the public objBean field, and passes this instance to
 * onResponce so the listener can read objBean. objBean stays null when the result array is empty,
 * even though SUCCESS is reported.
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

public class UpdateBasketItemAPI {
	private Context context;
	public ResponseListener responseListener;
	
	/**
	 * Created on the first callApi and reused if callApi runs again on the same instance.
	 */
	private CustomDialog _customDialog;
	
	private String basketItemId;
	private String sizeId;
	private String quantity;
	/**
	 * Holds the bean for the last element of the result array; each element replaces the previous
	 * bean instead of adding to a list.
	 */
	public BasketBean objBean=null;
	private boolean shipToCustomer;

	public UpdateBasketItemAPI(Context context, ResponseListener responseListener,String basketItemId,String sizeId,String quantity,boolean shipToCustomer) {
		
		this.context = context;
    	this.responseListener=responseListener;
		
		this.basketItemId=basketItemId;
		this.sizeId=sizeId;
		this.quantity=quantity;
		this.shipToCustomer=shipToCustomer;
	}	
	
	public void callApi(){
        
		if(_customDialog==null){
			// [+]Custom Dialog
			this._customDialog = new CustomDialog(context);
		}
		// Not cancelable, so the user cannot close the dialog while the request runs; only the
		// handler methods dismiss it.
		this._customDialog.setCancelable(false);
		this._customDialog.show();
		// [-]Custom Dialog
		
        RequestParams params = new RequestParams();
        BackendAPIService service= new BackendAPIService(context);
        params.put("f", Const.UpdateBasketItem);
        params.put("basketItemId",basketItemId);
        params.put("sizeId",sizeId);
        params.put("quantity",quantity);
        // The boolean goes out as the text "true" or "false".
        params.put("shipToCustomer",String.valueOf(shipToCustomer));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
        service.callService(Const.API_NAME,Const.HTTP_POST, params,ApiListener);
    }
	
	
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler(){
		
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass()+" UpdateBasketItem RESPONSE ::: "+ response);
			super.onSuccess(statusCode, response);
			// The dialog is closed before parsing, so it disappears even if parsing throws and no
			// callback runs.
			if(_customDialog!=null && _customDialog.isShowing())
				_customDialog.dismiss();
			try {
				
				if (!response.isNull("result")) {
					JSONArray objarray = response.getJSONArray("result");
					for (int i = 0; i < objarray.length(); i++) {
						JSONObject objJSON = objarray.getJSONObject(i);
						objBean = new BasketBean();
						objBean.basketUpdated = !objJSON.isNull("basketUpdated") ? objJSON.getBoolean("basketUpdated") : false;
						objBean.basketItemId = !objJSON.isNull("basketItemId") ? objJSON.getInt("basketItemId") : 0;
						objBean.sizeId = !objJSON.isNull("sizeId") ? objJSON.getInt("sizeId") : 0;
						// quantity is read back as text, matching the String sent in the request;
						// a missing value becomes "".
						objBean.quantity = !objJSON.isNull("quantity") ? objJSON.getString("quantity") : "";
						objBean.shipToCustomer = !objJSON.isNull("shipToCustomer") ? objJSON.getBoolean("shipToCustomer") : false;
					}
					// Repeats the close guarded by isShowing, so it does nothing once the earlier
					// dismiss has run.
					if(_customDialog!=null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener.onResponce(Const.UpdateBasketItem,Const.API_RESULT.SUCCESS,UpdateBasketItemAPI.this);
				} 
				else {
					if(_customDialog!=null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener.onResponce(Const.UpdateBasketItem,Const.API_RESULT.FAIL,UpdateBasketItemAPI.this);
				}
			
			} catch (Exception e) {
				// A parse error is logged and neither SUCCESS nor FAIL reaches the listener.
				Log.error("UpdateBasketItem Process", e);
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass()+" UpdateBasketItem RESPONSE ::: "+ errorResponse);
			super.onFailure(e, errorResponse);
			// Closing the dialog here also covers transport and HTTP errors, after which the
			// listener gets FAIL.
			if(_customDialog!=null && _customDialog.isShowing())
				_customDialog.dismiss();
			responseListener.onResponce(Const.UpdateBasketItem,Const.API_RESULT.FAIL,UpdateBasketItemAPI.this);
		}
    };
}
