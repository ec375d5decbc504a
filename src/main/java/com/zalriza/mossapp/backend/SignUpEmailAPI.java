/*
 * Posts an email, a password, the device registration id and the language to the backend through
 * BackendAPIService, then stores the user fields of the JSON reply in Pref. callApi shows a
 * progress dialog and sends the request. ApiListener closes the dialog, writes the user id,
 * signed-in flag, name and token, and starts an ImageDownloadAsync for the picture. It then
 * reports SUCCESS or FAIL to responseListener with Const.SignUpEmail and this instance.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class SignUpEmailAPI {

	private Context context;
	public ResponseListener responseListener;
	private String email;
	private String password;
	private CustomDialog _customDialog;

	public SignUpEmailAPI(Context ctx, ResponseListener responseListener, String email, String password) {
		this.context = ctx;
		this.responseListener = responseListener;
		this.email = email;
		this.password = password;
	}

	/**
	 * The dialog is created on the first call and reused. setCancelable(false) keeps it open until
	 * a callback dismisses it.
	 */
	public void callApi() {

		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams requestParams = new RequestParams();

		BackendAPIService backendAPIService = new BackendAPIService(context);
		requestParams.put("f", Const.SignUpEmail);
		requestParams.put("email", email);
		requestParams.put("password", password);
		requestParams.put("androidRegistrationId", Pref.getValue(context, "registration_id", ""));
		// The stored language preference is used, or the app's language resource when none is
		// stored.
		requestParams.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		backendAPIService.callService(Const.API_NAME, Const.HTTP_POST, requestParams,ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, org.json.JSONObject response) {

			Log.print(getClass()+ " SignUpEmail RESPONSE ::: " + statusCode);
			super.onSuccess(statusCode, response);

			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			try {

				// A missing key and a JSON null both fall to the error branch.
				if (!response.isNull("result")) {
					JSONArray resultArry = response.getJSONArray("result");

					// Entries overwrite the same keys, so only the last one's values remain. An
					// empty array writes nothing and still reports SUCCESS.
					for (int count = 0; count < resultArry.length(); count++) {
						JSONObject resultObj = resultArry.getJSONObject(count);
						// A missing userId becomes 0, and a missing signedIn flag becomes false.
						Pref.setValue(context, "PREF_USER_ID", !resultObj.isNull("userId") ? resultObj.getInt("userId") : 0);
						Pref.setValue(context, "PREF_SIGNEDIN", !resultObj.isNull("signedIn") ? resultObj.getBoolean("signedIn") : false);
																		
						// Only null checks apply, and the URL argument is the path followed by the
						// file name. PREF_USER_PIC_URL is not written here.
						if (!resultObj.isNull("userPicturePath") && !resultObj.isNull("userPicture")) {
							new ImageDownloadAsync(null, resultObj.getString("userPicture"), resultObj.getString("userPicturePath")+ resultObj.getString("userPicture"), false).execute();
						}
						
						Pref.setValue(context, "PREF_USER_NAME", !resultObj.isNull("userName") ? resultObj.getString("userName") : "");
						Pref.setValue(context, "PREF_USER_TOKEN", !resultObj.isNull("userToken") ? resultObj.getString("userToken") : "");

					}

					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.SignUpEmail, Const.API_RESULT.SUCCESS,SignUpEmailAPI.this);

				} else {// Alert when the email is already signed up
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					// If the reply has no "error" key, getString throws and control goes to the
					// catch block. Only a case-insensitive exact match of this message shows the
					// alert. Any other message goes straight to FAIL.
					if (response.getString("error").equalsIgnoreCase("Email is already in use")) {
						AlertDailogView.showAlert(context,context.getResources().getString(R.string.emailAlredyUse),response.getString("error"), 0).show();
					}
					responseListener.onResponce(Const.SignUpEmail, Const.API_RESULT.FAIL,SignUpEmailAPI.this);
				}
			} catch (Exception e) {
				Log.error("LoginProcess", e);
				e.printStackTrace();
			}
		}

		// On a request error the dialog is dismissed and FAIL is reported, with no alert.
		public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
			Log.print(getClass()	+ " SignUpEmail RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.SignUpEmail, Const.API_RESULT.FAIL,SignUpEmailAPI.this);
		}
	};
}
