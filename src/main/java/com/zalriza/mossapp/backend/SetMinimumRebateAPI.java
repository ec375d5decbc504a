package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONObject;

/********************************************************************
 * SetMinimumRebateAPI.java
 * 
 * This class is responsible for setting the user's minimum rebate on backend.
 ********************************************************************/
public class SetMinimumRebateAPI {
	private Context context;
	private String rebate;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;

	public SetMinimumRebateAPI(Context context, ResponseListener responseListener,
			String rebate) {
		this.context = context;
		this.responseListener = responseListener;
		this.rebate = rebate;
	}

	/**
	 * Shows a non-cancelable progress dialog, then sends the rebate through the UpdateProfile
	 * function with the stored token and user id. The dialog is created once and reused on later
	 * calls.
	 */
	public void callApi() {
		if (_customDialog == null) {
			_customDialog = new CustomDialog(this.context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService backendService = new BackendAPIService(this.context);

		params.put("f", Const.UpdateProfile);
		params.put("minimumRebate", rebate);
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
	 * ApiListener: when request finishes then
	 * 
	 * notify the controller of success or failure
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
			Log.print(getClass() + " SetGender RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			if (_customDialog != null) {
				if (_customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}

			try {

				// The content of "result" is never read; its presence alone means SUCCESS, and an
				// absent or null value means FAIL.
				if (!response.isNull("result")) {
					// The dialog was already dismissed above, so the isShowing check makes this a
					// no-op.
					if (_customDialog != null) {
						if (_customDialog.isShowing()) {
							_customDialog.dismiss();
						}
					}
					// Callers receive Const.UpdateProfile rather than a rebate-specific code, so
					// they must match on that value.
					responseListener.onResponce(Const.UpdateProfile,
							Const.API_RESULT.SUCCESS, SetMinimumRebateAPI.this);

				} else {
					if (_customDialog != null) {
						if (_customDialog.isShowing()) {
							_customDialog.dismiss();
						}
					}
					// on Fail
					responseListener.onResponce(Const.UpdateProfile,
							Const.API_RESULT.FAIL, SetMinimumRebateAPI.this);
				}

			} catch (Exception e) {
				Log.error("SetGender Process", e);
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
			Log.print(getClass() + " SetGender RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null) {
				if (_customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}
			responseListener.onResponce(Const.UpdateProfile,
					Const.API_RESULT.FAIL, SetMinimumRebateAPI.this);
		}
	};

}
