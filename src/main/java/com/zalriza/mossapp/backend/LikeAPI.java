/*
 * Sends a like request for one item with the stored session values and reports the backend's
 * resulting like state. No dialog is shown. ApiListener reads "liked" from the "result" array into
 * the public liked field and calls the ResponseListener with SUCCESS, or with FAIL when "result"
 * is missing or the request fails.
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

public class LikeAPI {
	/**
	 * Holds the "liked" value of the last object in "result"; an absent or null value gives false.
	 */
	public boolean liked;

	public ResponseListener responseListener;
	private Context context;
	private int itemId;

	public LikeAPI(Context m_context,ResponseListener m_responseListener, int m_itemId) {
		context = m_context;
		responseListener = m_responseListener;
		itemId = m_itemId;
	}

	public void callApi(){

		RequestParams params = new RequestParams();
		BackendAPIService apiservice = new BackendAPIService(context);
		// Unlike the detail requests, no language parameter is sent.
		params.put("f", Const.Like);
		params.put("itemId", itemId+"");
		params.put("userToken", Pref.getValue(context,"PREF_USER_TOKEN",""));
		params.put("userId", Pref.getValue(context,"PREF_USER_ID",0)+"");

		apiservice.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode,  org.json.JSONObject response) {
			Log.print(this.getClass() + " Like RESPONSE ::: "+response);
			super.onSuccess(statusCode, response);
			try {
				if(!response.isNull("result"))
				{
					JSONArray result = response.getJSONArray("result");
					for (int i = 0; i < result.length(); i++) {
						JSONObject obj = result.getJSONObject(i);
						// Each element overwrites liked, so only the final one counts; an empty
						// array leaves the previous value and still reports SUCCESS.
						liked = (!obj.isNull("liked")) ? obj.getBoolean("liked") : false;
					}


					// The caller reads liked from the LikeAPI passed here.
					responseListener.onResponce(Const.Like, Const.API_RESULT.SUCCESS, LikeAPI.this);
				}
				else
				{ 
					responseListener.onResponce(Const.Like, Const.API_RESULT.FAIL, LikeAPI.this);
				}		
			} catch (Exception e) {
				Log.error("Like Process",e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e,  org.json.JSONObject errorResponse) {
			Log.print(this.getClass() + " Like RESPONSE ::: "+errorResponse);
			super.onFailure(e, errorResponse);
			responseListener.onResponce(Const.Like, Const.API_RESULT.FAIL, LikeAPI.this);
		}
	};
}
