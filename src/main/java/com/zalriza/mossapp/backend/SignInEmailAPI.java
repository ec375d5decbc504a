/*
 * Posts an email, a password and the stored device registration id to the backend through
 * BackendAPIService, then copies the user fields of the JSON reply into Pref. callApi shows a
 * progress dialog and sends the request. The library later calls ApiListener, which closes the
 * dialog, writes the preferences and reports SUCCESS or FAIL to responseListener. The report
 * carries Const.SignInEmail and this instance.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.facebook.internal.ImageDownloader;
import com.timbago.timbago.R;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class SignInEmailAPI {

	private Context context;
	public ResponseListener responseListener;
	private String email;
	private String password;

	private CustomDialog _customDialog;
	public ImageDownloader imgLoder = null;

	public SignInEmailAPI(Context ctx, ResponseListener responseListener,
			String email, String password) {
		this.context = ctx;
		this.responseListener = responseListener;
		this.email = email;
		this.password = password;
		imgLoder = new ImageDownloader();
	}

	/**
	 * The dialog is created on the first call only and reused after that, so repeated calls on one
	 * instance show the same dialog. setCancelable(false) keeps the user from closing it while the
	 * request is pending.
	 */
	public void callApi() {

		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams requestParams = new RequestParams();

		BackendAPIService backendAPIService = new BackendAPIService(context);
		requestParams.put("f", Const.SignInEmail);
		requestParams.put("email", email);
		requestParams.put("password", password);
		// When no registration id has been stored, an empty string is sent instead of leaving the
		// parameter out.
		requestParams.put("androidRegistrationId", Pref.getValue(context,
				"registration_id", ""));
		backendAPIService.callService(Const.API_NAME, Const.HTTP_POST, requestParams,
				ApiListener);

	}

	/**
	 * The handler is built once as a field initializer, so every response for this instance goes
	 * to the same two callbacks.
	 */
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, org.json.JSONObject response) {

			Log.print(getClass() + " SignInEmail RESPONSE ::: " + statusCode);
			super.onSuccess(statusCode, response);

			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			try {

				// isNull is true both for a missing key and for a JSON null, so either case is
				// treated as rejected credentials.
				if (!response.isNull("result")) {
					JSONArray resultArry = response.getJSONArray("result"); 

					// Each entry writes to the same preference keys, so with two entries only the
					// values from the second one remain. An empty array writes nothing but still
					// reports SUCCESS.
					for (int count = 0; count < resultArry.length(); count++) {
						JSONObject resultObj = resultArry.getJSONObject(count);

						// A missing userId is stored as 0, and a missing signedIn flag is stored
						// as false.
						Pref.setValue(context, "PREF_USER_ID", !resultObj.isNull("userId") ? resultObj.getInt("userId") : 0);
						Pref.setValue(context, "PREF_SIGNEDIN", !resultObj.isNull("signedIn") ? resultObj.getBoolean("signedIn") : false);
						
						// The URL is the path followed by the file name, so "a/" and "b.jpg" give
						// "a/b.jpg". If either part is null or empty, the string "0" is stored
						// instead, and readers compare against that.
						if (!resultObj.isNull("userPicturePath") && !resultObj.isNull("userPicture") && !resultObj.getString("userPicturePath").equals("") && !resultObj.getString("userPicture").equals("")) {
							
							String userPicURL = resultObj.getString("userPicturePath")+ resultObj.getString("userPicture");							
							Pref.setValue(context, "PREF_USER_PIC_URL", userPicURL);

						} else
							Pref.setValue(context, "PREF_USER_PIC_URL", "0");
						
						Pref.setValue(context, "PREF_USER_NAME", !resultObj.isNull("userName") ? resultObj.getString("userName") : "");
						System.out.println("USER NAME ::: "+Pref.getValue(context, "PREF_USER_NAME", ""));
						Pref.setValue(context, "PREF_USER_TOKEN", !resultObj.isNull("userToken") ? resultObj.getString("userToken") : "");

					}
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.SignInEmail, Const.API_RESULT.SUCCESS,SignInEmailAPI.this);
				} else { // Alert for invalid email and password
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}

					// The alert is shown before the listener is told FAIL.
					AlertDailogView.showAlert(context, context.getResources().getString(R.string.Error), context.getResources().getString(R.string.InvalidEmailAndPassword), 0).show();
					responseListener.onResponce(Const.SignInEmail, Const.API_RESULT.FAIL,SignInEmailAPI.this);
				}
			} catch (Exception e) {
				Log.error("LoginProcess", e);
				e.printStackTrace();
			}
		}

		public void onFailure(Throwable e, org.json.JSONObject errorResponse) {
			Log.print(getClass() + " SignInEmail RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			// Request errors give the listener the same FAIL result as rejected credentials, but
			// no alert is shown.
			responseListener.onResponce(Const.SignInEmail, Const.API_RESULT.FAIL,SignInEmailAPI.this);
		}
	};
}
