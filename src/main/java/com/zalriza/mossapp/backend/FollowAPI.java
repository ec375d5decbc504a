/*
 * Sends a follow request for one place on behalf of the stored user and reports the outcome to a
 * ResponseListener. callApi posts the place id with the stored token and user id through
 * BackendAPIService. ApiListener copies the reply into the public fields placeId, userId and
 * followingSet, then passes this object to the listener, which reads the outcome from those
 * fields.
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

public class FollowAPI {
	private Context context;
	public ResponseListener responseListener;
	public int placeId;
	public int userId;
	/**
	 * Stays false until a reply entry sets it.
	 */
	public boolean followingSet;
	
	public FollowAPI(Context context, ResponseListener responseListener, int placeId){
		this.context = context;
		this.responseListener = responseListener;
		this.placeId = placeId;
	}

	public void callApi() {
		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);

		params.put("f", Const.Follow);
		params.put("placeId", String.valueOf(placeId));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		
		service.callService(Const.API_NAME, Const.HTTP_POST, params,ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass()+" Follow RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			try {
				if (!response.isNull("result")) {
					JSONArray resultJsonArray = response.getJSONArray("result");
					// Each result entry overwrites all three fields, so the last entry wins; an
					// empty array keeps the constructor's placeId, userId 0 and followingSet
					// false, yet still reports SUCCESS.
					for (int i = 0; i < resultJsonArray.length(); i++) {
						JSONObject object = resultJsonArray.getJSONObject(i);
						
						// A missing or null field becomes 0 or false, which also overwrites the
						// placeId given to the constructor.
						placeId = (object.isNull("placeId")) ? 0 : object.getInt("placeId");
						userId = (object.isNull("userId")) ? 0 : object.getInt("userId");
						followingSet = (object.isNull("followingSet")) ? false : object.getBoolean("followingSet");						
						
					}
					responseListener.onResponce(Const.Follow, Const.API_RESULT.SUCCESS, FollowAPI.this);
				} else {	
					responseListener.onResponce(Const.Follow, Const.API_RESULT.FAIL, FollowAPI.this);
				}
			} catch (Exception e) {
				Log.error("Follow Process", e);
				e.printStackTrace();	
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass()+" Follow RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			// No dialog is used here, so a failed request only reports FAIL.
			responseListener.onResponce(Const.Follow, Const.API_RESULT.FAIL, FollowAPI.this);
		}
	};
}
