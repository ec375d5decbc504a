/*
 * Sends a Facebook id, name, email, date of birth, language and device registration id to the
 * backend through BackendAPIService, then stores the user fields of the JSON reply in Pref.
 * callApi shows a progress dialog and posts the request. ApiListener closes the dialog, writes the
 * preferences and starts an ImageDownloadAsync for the profile picture. It then reports SUCCESS or
 * FAIL to responseListener with Const.SignInFacebook and this instance.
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

public class SignInFacebookAPI {

	private Context context;
	public ResponseListener responseListener;
	private String name;
	private String email;
	private String dateOfBirth;
	private String facebookId;
	private CustomDialog _customDialog;

	public SignInFacebookAPI(Context ctx, ResponseListener responseListener,
			String facebookId, String email, String name, String dateOfBirth) {
		this.context = ctx;
		this.responseListener = responseListener;
		this.facebookId = facebookId;
		this.name = name;
		this.email = email;
		this.dateOfBirth = dateOfBirth;
	}

	/**
	 * The dialog is made once per instance and reused. Because it is non-cancelable, it stays up
	 * until one of the callbacks dismisses it.
	 */
	public void callApi() {

		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams requestParams = new RequestParams();

		BackendAPIService backendAPIService = new BackendAPIService(context);
		requestParams.put("f", Const.SignInFacebook);
		requestParams.put("facebookId", facebookId);
		requestParams.put("name", name);
		requestParams.put("email", email);
		// The language comes from the stored preference and falls back to the app's language
		// string resource when none is stored.
		requestParams.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		requestParams.put("dateOfBirth", dateOfBirth);
		requestParams.put("androidRegistrationId", Pref.getValue(context, "registration_id", ""));
		backendAPIService.callService(Const.API_NAME, Const.HTTP_POST, requestParams,	ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, org.json.JSONObject response) {

			Log.print(getClass()	+ " SignInFacebook RESPONSE ::: " + statusCode);
			super.onSuccess(statusCode, response);

			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			try {

				// A missing or null "result" reports FAIL without any alert, unlike the email
				// sign-in handler.
				if (!response.isNull("result")) {
					JSONArray resultArry = response.getJSONArray("result");

					// Later entries overwrite earlier ones, so only the last entry's values stay.
					// An empty array still yields SUCCESS.
					for (int count = 0; count < resultArry.length(); count++) {
						JSONObject resultObj = resultArry.getJSONObject(count);

						// A missing userId is stored as 0, and a missing signedIn flag as false.
						Pref.setValue(context, "PREF_USER_ID", !resultObj.isNull("userId") ? resultObj.getInt("userId") : 0);
						Pref.setValue(context, "PREF_SIGNEDIN", !resultObj.isNull("signedIn") ? resultObj.getBoolean("signedIn") : false);
												
						// Only null checks apply here, so empty strings still start the task. The
						// third argument is the path followed by the file name. PREF_USER_PIC_URL
						// is not written on this path.
						if (!resultObj.isNull("userPicturePath") && !resultObj.isNull("userPicture")) {							
							new ImageDownloadAsync(null, resultObj.getString("userPicture"), resultObj.getString("userPicturePath")+ resultObj.getString("userPicture"), false).execute();							
						}
						
						Pref.setValue(context, "PREF_USER_NAME", !resultObj.isNull("userName") ? resultObj.getString("userName") : "");
						Pref.setValue(context, "PREF_USER_TOKEN", !resultObj.isNull("userToken") ? resultObj.getString("userToken") : "");

					}
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.SignInFacebook, Const.API_RESULT.SUCCESS,SignInFacebookAPI.this);

				} else {
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.SignInFacebook, Const.API_RESULT.FAIL,SignInFacebookAPI.this);
				}
			} catch (Exception e) {
				Log.error("LoginProcess", e);
				e.printStackTrace();
			}
		}

		// Called on a request error. It dismisses the dialog and reports FAIL, the same code that
		// a null result gives.
		public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
			Log.print(getClass()	+ " SignInFacebook RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.SignInFacebook, Const.API_RESULT.FAIL,SignInFacebookAPI.this);
		}
	};

}
