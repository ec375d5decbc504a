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
 * SetSizeAPI.java
 * 
 * This class is responsible for setting the user's size on backend.
 ********************************************************************/
public class SetSizeAPI {
	private Context context;
	private String sizeId, sizeCategoryId;
	public ResponseListener responseListener;
	/**
	 * Holds the last parsed sizeSaved flag. It stays false until a response carries a non-null
	 * value, and keeps its earlier value when the result array is empty.
	 */
	public boolean sizeSaved;
	private CustomDialog _customDialog;

	public SetSizeAPI(Context context, ResponseListener responseListener,
			String sizeId, String sizeCategoryId) {
		this.context = context;
		this.responseListener = responseListener;
		this.sizeId = sizeId;
		this.sizeCategoryId = sizeCategoryId;
	}

	/**
	 * Shows a non-cancelable progress dialog, then posts the size and size category with the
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

		params.put("f", Const.SetSize);
		params.put("sizeCategoryId", sizeCategoryId);
		params.put("sizeId", sizeId);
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
			Log.print(getClass() + " SetSize RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			if (_customDialog != null) {
				if (_customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}

			try {

				// Only whether "result" is present and non-null decides SUCCESS or FAIL; sizeSaved
				// does not.
				if (!response.isNull("result")) {

					JSONArray jsonArray = response.getJSONArray("result");

					// Each element overwrites sizeSaved, so only the last one counts.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						sizeSaved = !object.isNull("sizeSaved") ? object
								.getBoolean("sizeSaved") : false;
					}

					// The dialog was already dismissed above, so the isShowing check makes this a
					// no-op.
					if (_customDialog != null) {
						if (_customDialog.isShowing()) {
							_customDialog.dismiss();
						}
					}
					// on success
					responseListener.onResponce(Const.SetSize,
							Const.API_RESULT.SUCCESS, SetSizeAPI.this);

				} else {
					if (_customDialog != null) {
						if (_customDialog.isShowing()) {
							_customDialog.dismiss();
						}
					}
					// on Fail
					responseListener.onResponce(Const.SetSize,
							Const.API_RESULT.FAIL, SetSizeAPI.this);
				}

			} catch (Exception e) {
				// A parse error is only logged, so the listener gets no callback for this request.
				Log.error("SetSize Process", e);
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
			Log.print(getClass() + " SetSize RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null) {
				if (_customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}
			responseListener.onResponce(Const.SetSize,
					Const.API_RESULT.FAIL, SetSizeAPI.this);
		}
	};

}
