/*
 * Posts a phone number, country code, device registration id and language to the backend through
 * BackendAPIService, then saves what the JSON reply says about the user in Pref. callApi opens a
 * progress dialog and sends the request. ApiListener closes the dialog and stores the user id, the
 * existing-user and confirmation-code flags, the picture URL and the name. It then reports SUCCESS
 * or FAIL to responseListener with Const.SignInPhone and this instance. No user token is stored on
 * this path.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class SignInPhoneAPI {

	private Context context;
	public ResponseListener responseListener;
	private String PhoneNumber;
	private String phoneCountryCode;
	private CustomDialog _customDialog;

	public SignInPhoneAPI(Context ctx, ResponseListener responseListener, String PhoneNumber, String phoneCountryCode) {
		this.context = ctx;
		this.responseListener = responseListener;
		this.PhoneNumber = PhoneNumber;
		this.phoneCountryCode = phoneCountryCode;
	}

	/**
	 * The dialog is created once per instance and reused. It is non-cancelable, so only the
	 * callbacks close it.
	 */
	public void callApi() {

		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams requestParams = new RequestParams();

		BackendAPIService backendAPIService = new BackendAPIService(context);
		requestParams.put("f", Const.SignInPhone);
		requestParams.put("phoneCountryCode", phoneCountryCode);
		// The PhoneNumber field is sent under the lowercase key "phoneNumber".
		requestParams.put("phoneNumber", PhoneNumber);
		requestParams.put("androidRegistrationId", Pref.getValue(context, "registration_id", ""));
		// The language falls back to the app's language string resource when no preference is
		// stored.
		requestParams.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		backendAPIService.callService(Const.API_NAME, Const.HTTP_POST, requestParams, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, org.json.JSONObject response) {
			
			// This handler logs the whole response body rather than only the status code.
			Log.print(getClass()	+ " SignInPhone RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			try {
				// isNull treats an absent key and a JSON null the same way, and both lead to FAIL.
				if (!response.isNull("result")) {
					JSONArray resultArry = response.getJSONArray("result");

					// Each entry rewrites the same keys, so the last entry wins. With an empty
					// array nothing is written, but SUCCESS is still sent.
					for (int count = 0; count < resultArry.length(); count++) {
						JSONObject resultObj = resultArry.getJSONObject(count);

						Pref.setValue(context, "PREF_USER_ID", !resultObj.isNull("userId") ? resultObj.getInt("userId") : 0);
						// Both flags default to false when missing, so a reader cannot tell
						// "false" apart from "not sent".
						Pref.setValue(context, "PREF_EXSISTING_USER", !resultObj.isNull("existingUser") ? resultObj.getBoolean("existingUser") : false);
						Pref.setValue(context, "PREF_CONFORMATION_CODE_SENT", !resultObj.isNull("confirmationCodeSent") ? resultObj.getBoolean("confirmationCodeSent") : false);
						
						// Both parts must be non-null and non-empty, so "a/" and "b.jpg" store
						// "a/b.jpg". Anything else stores the string "0".
						if (!resultObj.isNull("userPicturePath") && !resultObj.isNull("userPicture") && !resultObj.getString("userPicturePath").equals("") && !resultObj.getString("userPicture").equals("")) {
							
							String userPicURL = resultObj.getString("userPicturePath")+ resultObj.getString("userPicture");							
							Pref.setValue(context, "PREF_USER_PIC_URL", userPicURL);

						} else
							Pref.setValue(context, "PREF_USER_PIC_URL", "0");
						Pref.setValue(context, "PREF_USER_NAME", !resultObj.isNull("userName") ? resultObj.getString("userName") : "");
						
					}
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.SignInPhone, Const.API_RESULT.SUCCESS,SignInPhoneAPI.this);

				} else {
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.SignInPhone, Const.API_RESULT.FAIL,SignInPhoneAPI.this);
				}
			} catch (Exception e) {
				Log.error("LoginProcess", e);
				e.printStackTrace();
			}
		}

		// Request errors give the listener the same FAIL result as a null result.
		public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
			Log.print(getClass() + " SignInPhone RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.SignInPhone, Const.API_RESULT.FAIL,SignInPhoneAPI.this);
		}
	};
}
