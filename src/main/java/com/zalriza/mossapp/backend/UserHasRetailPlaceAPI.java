/*
 * Checks whether the logged-in user has a retail place by posting the user token and id to the
 * backend, showing a blocking progress dialog while the request runs. The response handler
 * dismisses the dialog, copies the answer into the public fields hasRetailPlace and placeId, and
 * then reports SUCCESS or FAIL to the listener with this object. Callers should read those fields
 * only after the callback, since they are written on the response path.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserHasRetailPlaceAPI {
	private Context context;
	public ResponseListener responseListener;
	/**
	 * Created on the first callApi and reused by later calls; both handler paths dismiss it if it
	 * is showing.
	 */
	private CustomDialog _customDialog;

    /**
     * Stays false until a response sets it, and keeps the value from an earlier call when a later
     * result array is empty.
     */
    public boolean hasRetailPlace;
    public int placeId;

	public UserHasRetailPlaceAPI(Context context, ResponseListener responseListener) {
		this.context = context;
		this.responseListener = responseListener;
	}
	
	public void callApi() {
		if(_customDialog == null) {
			_customDialog =  new CustomDialog(context);
		}
		// Made non-cancelable, so the user cannot dismiss it by hand; it closes only when a
		// handler callback arrives.
		_customDialog.setCancelable(false);
		_customDialog.show();
		
		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);
		params.put("f", Const.UserHasRetailPlace);
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
        // A missing id preference is sent as the string "0".
        params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
        service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}
	
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			if(_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			Log.print(getClass() + " UserHasRetailPlace RESPONSE ::: "+response);
			super.onSuccess(statusCode, response);
			try {
				JSONArray jsonArray = null;
				if(!response.isNull("result")) {
					jsonArray = response.getJSONArray("result");
					// Every element overwrites the same two fields, so with several entries only
					// the last one counts, and an empty array still reports SUCCESS with the old
					// values.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						hasRetailPlace = !obj.isNull("hasRetailPlace") ? obj.getBoolean("hasRetailPlace"):false;
						// A null or missing key and an empty string both give 0; anything else
						// goes through getInt, so a numeric string such as "12" becomes 12 and a
						// non-numeric one throws.
						placeId = !obj.isNull("placeId") ? obj.getString("placeId").equals("") ? 0 : obj.getInt("placeId") : 0;
					}
					responseListener.onResponce(Const.UserHasRetailPlace, Const.API_RESULT.SUCCESS, UserHasRetailPlaceAPI.this);
				} else {
					responseListener.onResponce(Const.UserHasRetailPlace, Const.API_RESULT.FAIL, UserHasRetailPlaceAPI.this);
				}
			} catch (Exception e) {
                // The listener gets no callback on this path, so a caller waiting for onResponce
                // hears nothing if parsing throws.
                Log.error("UserHasRetailPlace Process", e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			if(_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			Log.print(getClass() + " UserHasRetailPlace RESPONSE ::: "+errorResponse);
			super.onFailure(e, errorResponse);
			responseListener.onResponce(Const.UserHasRetailPlace, Const.API_RESULT.FAIL, UserHasRetailPlaceAPI.this);
		}
	};
	
}
