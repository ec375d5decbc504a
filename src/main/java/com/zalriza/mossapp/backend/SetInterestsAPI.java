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

/********************************************************************
 * SetInterestsAPI.java
 * 
 * This class is responsible for setting the user's interests on backend.
 ********************************************************************/
public class SetInterestsAPI {
	private Context context;
	private String interestId;
	public ResponseListener responseListener;
	/**
	 * Holds the last parsed interestSaved flag. It stays false until a response carries a non-null
	 * value, and keeps its earlier value when the result array is empty.
	 */
	public boolean interestSaved;
	private CustomDialog _customDialog;

	public SetInterestsAPI(Context context, ResponseListener responseListener,
			String interestId) {
		this.context = context;
		this.responseListener = responseListener;
		this.interestId = interestId;
	}

	/**
	 * Shows a non-cancelable progress dialog, then posts the interest id as "categoryId" with the
	 * stored token and user id. The dialog is created once and reused on later calls.
	 */
	public void callApi() {
		if (_customDialog == null) {
			_customDialog = new CustomDialog(this.context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService backendService = new BackendAPIService(this.context);

		params.put("f", Const.SetInterest);
		params.put("categoryId", interestId);
		params.put("userToken", Pref.getValue(this.context, "PREF_USER_TOKEN",
				""));
		// With no stored id the default 0 is sent as the string "0"; a missing token is sent as an
		// empty string.
		params.put("userId", String.valueOf(Pref.getValue(this.context,
				"PREF_USER_ID", 0)));

		backendService.callService(Const.API_NAME, Const.HTTP_POST, params,
				ApiListener);
	}

	/*
	 * 
	 * ApiListener: when request finishes successfully then
	 * 
	 * parse data and send back to notify the controller
	 */
	@SuppressWarnings("deprecation")
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		/*
		 * When server return any data with out any error then
		 * 
		 * onSuccess method will be called with the server response
		 * 
		 * statusCode : it is the success code return from server side application
		 * 
		 * response : JSONObject object, contain server response
		 */
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " SetInterest RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			if (_customDialog != null) {
				if (_customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}

			try {

				// Only whether "result" is present and non-null decides SUCCESS or FAIL;
				// interestSaved does not.
				if (!response.isNull("result")) {

					JSONArray jsonArray = response.getJSONArray("result");

					// Each element overwrites interestSaved, so only the last one counts.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						interestSaved = !object.isNull("interestSaved") ? object
								.getBoolean("interestSaved") : false;
					}

					// The dialog was already dismissed above, so the isShowing check makes this a
					// no-op.
					if (_customDialog != null) {
						if (_customDialog.isShowing()) {
							_customDialog.dismiss();
						}
					}
					// on success
					responseListener.onResponce(Const.SetInterest,
							Const.API_RESULT.SUCCESS, SetInterestsAPI.this);

				} else {
					if (_customDialog != null) {
						if (_customDialog.isShowing()) {
							_customDialog.dismiss();
						}
					}
					// on Fail
					responseListener.onResponce(Const.SetInterest,
							Const.API_RESULT.FAIL, SetInterestsAPI.this);
				}

			} catch (Exception e) {
				// A parse error is only logged, so the listener gets no callback for this request.
				Log.error("SetInterest Process", e);
				e.printStackTrace();
			}

		}

		/*
		 * If the request fails then onFailure method will get called with
		 * the throwable object and JSONObject instance
		 * 
		 * errorResponse : JSONObject object contain server response
		 */
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " SetInterest RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null) {
				if (_customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}
			responseListener.onResponce(Const.SetInterest,
					Const.API_RESULT.FAIL, SetInterestsAPI.this);
		}
	};
}
