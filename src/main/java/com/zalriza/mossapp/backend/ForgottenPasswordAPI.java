/*
 * Asks the backend to send a password-reset link to a given email address while a non-cancelable
 * progress dialog covers the screen. callApi shows the dialog and posts the email with the
 * language, token and user id. ApiListener stores the reply's values in preferences rather than in
 * fields, then reports SUCCESS or FAIL to the ResponseListener. A caller learns whether the link
 * was sent by reading "PREF_LINK_SENT_TO_EMAIL" after the SUCCESS callback.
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

public class ForgottenPasswordAPI {
	private Context context;
	private CustomDialog _customDialog;
	public ResponseListener responseListener;
	private String email;
	
	public ForgottenPasswordAPI(Context context, ResponseListener responseListener, String email){
		this.context = context;
		this.responseListener = responseListener;
		this.email = email;
	}

	public void callApi() {
		// Created lazily and reused if callApi runs again on the same instance.
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}		
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);

		params.put("f", Const.ForgottenPassword);
		params.put("email", email);
		// Falls back to the app's language resource when no language preference is stored.
		params.put("language",Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		
		service.callService(Const.API_NAME, Const.HTTP_POST, params,ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass()+" ForgottenPassword RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			// Dismissing before parsing makes the dialog close even when parsing throws.
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			try {
				if (!response.isNull("result")) {
					JSONArray resultJsonArray = response.getJSONArray("result");
					// Each entry overwrites both preferences, so the last entry wins; an empty
					// array leaves them unchanged but still reports SUCCESS.
					for (int i = 0; i < resultJsonArray.length(); i++) {
						JSONObject object = resultJsonArray.getJSONObject(i);
						
						// A missing flag is stored as false, which replaces a true left over from
						// an earlier request.
						Pref.setValue(context, "PREF_LINK_SENT_TO_EMAIL", (object.isNull("linkSentToEmail")) ? false : object.getBoolean("linkSentToEmail"));
						// The server's language replaces the stored one, or the app default is
						// stored when the reply has none; other requests, such as the
						// favorite-places call, send this stored value.
						Pref.setValue(context, "PREF_LANGUAGE", (object.isNull("language")) ? context.getString(R.string.language) : object.getString("language"));
						
					}
					if(_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.ForgottenPassword, Const.API_RESULT.SUCCESS, ForgottenPasswordAPI.this);
				} else {	
					if(_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.ForgottenPassword, Const.API_RESULT.FAIL, ForgottenPasswordAPI.this);
				}
			} catch (Exception e) {
				Log.error("LoginProcess", e);
				e.printStackTrace();	
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass()+" ForgottenPassword RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if(_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			// A failed request closes the dialog and reports FAIL without touching the stored
			// preferences.
			responseListener.onResponce(Const.ForgottenPassword, Const.API_RESULT.FAIL, ForgottenPasswordAPI.this);
		}
	};
}
