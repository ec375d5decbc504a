/*
 * Asks the backend whether the signed-in user has saved personal preferences and exposes the
 * answer in the public hasPersonalPreferences field. callApi builds a POST with the function name
 * and the stored token and id, and passes it to BackendAPIService together with ApiListener. That
 * handler parses the reply and calls the ResponseListener with SUCCESS or FAIL, handing over this
 * object so the caller can read the flag.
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

public class UserHasPersonalPreferencesAPI {
	private Context context;
	public ResponseListener responseListener;
	/**
	 * Keeps its previous value, false at first, when the result array is empty; with several
	 * elements the last one decides.
	 */
	public boolean hasPersonalPreferences;

	public UserHasPersonalPreferencesAPI(Context context, ResponseListener responseListener) {
		this.context = context;
		this.responseListener = responseListener;
	}

	public void callApi() {
		RequestParams params = new RequestParams();

		BackendAPIService service = new BackendAPIService(context);

		params.put("f", Const.UserHasPersonalPreferences);

		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

		service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	/**
	 * Created along with the instance, so it already exists when callApi passes it to the service.
	 */
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			// Inside the anonymous handler, getClass() names the handler class, not
			// UserHasPersonalPreferencesAPI.
			Log.print(getClass() + " UserHasePersonalPreferences RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			try {
				if (response.isNull("result") == false) {
					JSONArray result = response.getJSONArray("result");
					for (int i = 0; i < result.length(); i++) {
						JSONObject e = result.getJSONObject(i);
						// A missing or null key reads as false.
						hasPersonalPreferences = !e.isNull("hasPersonalPreferences") ? e.getBoolean("hasPersonalPreferences") : false;
					}
					responseListener.onResponce(Const.UserHasPersonalPreferences, Const.API_RESULT.SUCCESS, UserHasPersonalPreferencesAPI.this);
				} else {
					responseListener.onResponce(Const.UserHasPersonalPreferences, Const.API_RESULT.FAIL, UserHasPersonalPreferencesAPI.this);
				}
			} catch (Exception e) {
				// A JSON error is logged here and the listener is not called.
				Log.error("Follow Process", e);
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " UserHasePersonalPreferences RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			// Any transport or server failure reports FAIL and leaves hasPersonalPreferences
			// unchanged.
			responseListener.onResponce(Const.UserHasPersonalPreferences, Const.API_RESULT.FAIL, UserHasPersonalPreferencesAPI.this);
		}
	};
}
