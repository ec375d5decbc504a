/*
 * Submits a password change, sending the old and new password with the stored user token and id,
 * and reports the server's answer through a ResponseListener. callApi shows a non-cancelable
 * CustomDialog and posts the form through BackendAPIService with ApiListener as the callback.
 * ApiListener closes the dialog, records the passwordChanged flag in a public field and passes
 * this instance to the listener. A non-null result gives SUCCESS, and a missing result or a
 * transport failure gives FAIL.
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

public class ChangePasswordAPI {

	private Context context;
	public ResponseListener responseListener;
	private String oldPassword;
	private CustomDialog _customDialog;
	private String newPassword;
	/**
	 * Taken from the last element of the result array; it is false when that element lacks the
	 * key, and unchanged when the array is empty.
	 */
	public boolean passwordChanged;

	public ChangePasswordAPI(Context context,
			ResponseListener responseListener, String oldPassword,
			String newPassword) {

		this.context = context;
		this.responseListener = responseListener;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;

	}

	public void callApi() {

		if (_customDialog == null)
			_customDialog = new CustomDialog(context);
		_customDialog.setCancelable(false);
		// The dialog is non-cancelable and stays up until one of the ApiListener callbacks
		// dismisses it, which blocks user input while the request is in flight.
		_customDialog.show();
		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);
		params.put("f", Const.ChangePassword);
		params.put("oldPassword", oldPassword);
		params.put("newPassword", newPassword);
		params.put("userToken",
				Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId",
				String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		service.callService(Const.API_NAME, Const.HTTP_POST, params,
				ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " ChangePassword RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			try {
				// SUCCESS only means the server returned a result; whether the password actually
				// changed is carried by passwordChanged, which the listener reads from the
				// instance it is given.
				if (!response.isNull("result")) {
					JSONArray jArray = response.getJSONArray("result");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jresult = jArray.getJSONObject(i);

						passwordChanged = !jresult.isNull("passwordChanged") ? jresult
								.getBoolean("passwordChanged") : false;

					}

					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener.onResponce(Const.ChangePassword,
							Const.API_RESULT.SUCCESS,
							ChangePasswordAPI.this);
				} else {
					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener.onResponce(Const.ChangePassword,
							Const.API_RESULT.FAIL,
							ChangePasswordAPI.this);
				}
			} catch (Exception e) {
				Log.error("ChangePassword Process", e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " ChangePassword RESPONSE ::: "
					+ errorResponse);
			// On a network or HTTP error, passwordChanged is not touched and keeps whatever value
			// a previous call on this instance left.
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			responseListener.onResponce(Const.ChangePassword,
					Const.API_RESULT.FAIL, ChangePasswordAPI.this);
		}

	};

}
