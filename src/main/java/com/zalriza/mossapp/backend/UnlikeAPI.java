/*
 * Sends an unlike request for one item and reports the result to a ResponseListener. callApi posts
 * the item id with the stored user token and id through BackendAPIService. ApiListener sets the
 * public unliked flag from the reply and then calls onResponce with this instance, so listeners
 * read unliked from it.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class UnlikeAPI {
	private Context context;
	public ResponseListener responseListener;
	private int itemId;

	/**
	 * Stays false until a reply with a non-null "unliked" arrives; with several result elements
	 * only the last one decides it.
	 */
	public boolean unliked;

	public UnlikeAPI(Context context, ResponseListener responseListener,int itemId) {
		this.context = context;
    	this.responseListener=responseListener;
		this.itemId=itemId;
	}	
	
	public void callApi(){
        RequestParams params = new RequestParams();
        BackendAPIService service= new BackendAPIService(context);
        params.put("f", Const.Unlike);
        params.put("itemId",String.valueOf(itemId));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
        service.callService(Const.API_NAME,Const.HTTP_POST, params,ApiListener);
    }
	
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler(){
		
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass()+" Unlike RESPONSE ::: "+ response);
			super.onSuccess(statusCode, response);
			try {
				
				// A missing or null "result" key counts as FAIL even though the HTTP call itself
				// succeeded.
				if (!response.isNull("result")) {
					JSONArray objarray = response.getJSONArray("result");
					for (int i = 0; i < objarray.length(); i++) {
						JSONObject objJSON = objarray.getJSONObject(i);
						// getBoolean accepts a JSON boolean or the text "true"/"false"; any other
						// value throws and lands in the catch below.
						unliked = !objJSON.isNull("unliked") ? objJSON.getBoolean("unliked") : false;
					}
					
					responseListener.onResponce(Const.Unlike,Const.API_RESULT.SUCCESS,UnlikeAPI.this);
				} 
				else {
					responseListener.onResponce(Const.Unlike,Const.API_RESULT.FAIL,UnlikeAPI.this);
				}
			
			} catch (Exception e) {
				// Parsing errors are logged only, so no listener callback follows them.
				Log.error("Unlike Process", e);
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass()+" Unlike RESPONSE ::: "+ errorResponse);
			super.onFailure(e, errorResponse);
			// On a transport or HTTP error, unliked keeps its previous value and the listener gets
			// FAIL.
			responseListener.onResponce(Const.Unlike,Const.API_RESULT.FAIL,UnlikeAPI.this);
		}
    };
}
