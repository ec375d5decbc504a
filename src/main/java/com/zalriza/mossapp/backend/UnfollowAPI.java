/*
 * Sends an unfollow request for one place to the backend and reports the outcome through a
 * ResponseListener. callApi builds POST parameters from the place id and the stored user token and
 * id, then hands them to BackendAPIService with ApiListener as the handler. ApiListener copies
 * placeId, userId and followingDeleted from the reply into this object's public fields and passes
 * this instance to onResponce, so the listener reads the results from those fields.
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

public class UnfollowAPI {
	private Context context;
	public ResponseListener responseListener;
	/**
	 * Set by the constructor to the place to unfollow, then overwritten by the server's placeId (0
	 * when absent or null) once a reply parses.
	 */
	public int placeId;
	public int userId;
	public boolean followingDeleted;

	public UnfollowAPI(Context context, ResponseListener responseListener,int placeId) {
		this.context = context;
    	this.responseListener=responseListener;
		this.placeId=placeId;
	}	
	
	public void callApi(){
        RequestParams params = new RequestParams();
        BackendAPIService service= new BackendAPIService(context);
        params.put("f", Const.Unfollow);
        params.put("placeId",String.valueOf(placeId));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// Pref.getValue falls back to "" and 0 when nothing is stored, and the request is still
		// sent with those values.
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
        service.callService(Const.API_NAME,Const.HTTP_POST, params,ApiListener);
    }
    
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler(){
		
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass()+" Unfollow RESPONSE ::: "+ response);
			super.onSuccess(statusCode, response);
			try {
				
				if (!response.isNull("result")) {
					JSONArray objarray = response.getJSONArray("result");
					// Each array element overwrites the same three fields, so the last element
					// wins; an empty array leaves them unchanged and still reports SUCCESS.
					for (int i = 0; i < objarray.length(); i++) {
						JSONObject objJSON = objarray.getJSONObject(i);
						placeId = !objJSON.isNull("placeId") ? objJSON.getInt("placeId") : 0;
						userId = !objJSON.isNull("userId") ? objJSON.getInt("userId") : 0;
						followingDeleted = !objJSON.isNull("followingDeleted") ? objJSON.getBoolean("followingDeleted") : false;
					}
					responseListener.onResponce(Const.Unfollow,Const.API_RESULT.SUCCESS,UnfollowAPI.this);
				} 
				else {
					responseListener.onResponce(Const.Unfollow,Const.API_RESULT.FAIL,UnfollowAPI.this);
				}
			
			} catch (Exception e) {
				// A JSON type error while reading the reply is only logged, and onResponce is not
				// called on this path.
				Log.error("Follow Process", e);
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass()+" Unfollow RESPONSE ::: "+ errorResponse);
			super.onFailure(e, errorResponse);
			// Transport or HTTP errors report FAIL with this instance, leaving the fields as they
			// were.
			responseListener.onResponce(Const.Unfollow,Const.API_RESULT.FAIL,UnfollowAPI.this);
		}
    };
}
