/*
 * Fetches a client token for the signed-in user and hands it to the caller through
 * ResponseListener. callAPI shows a non-cancelable CustomDialog, builds POST parameters from the
 * stored user token and id, and passes ApiListener to BackendAPIService. The dialog field is
 * shared so either callback can dismiss it. The listener always receives Const.GetClientToken
 * first, with SUCCESS plus the token string or FAIL plus null.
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

public class GetClientTokenAPI {

	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog ;

	public GetClientTokenAPI(Context context, ResponseListener responseListener) {
		this.context = context;
		this.responseListener = responseListener;
	}

	public void callAPI() {

		// The dialog is created lazily once and reused if callAPI runs again on the same instance.
		if (_customDialog == null)
			_customDialog = new CustomDialog(context);

		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);

		// params key value set
		params.put("f", Const.GetClientToken);
		params.put("userToken",	Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// With no stored id the default 0 is sent as the string "0"; an id of 42 is sent as "42".
		params.put("userId",	String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

		// call service
		service.callService(Const.API_NAME, Const.HTTP_POST, params,
				ApiListener);
	}

	/**
	 * Callback for the request: a JSON body reaches onSuccess, and network or HTTP errors reach
	 * onFailure.
	 */
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, JSONObject response) {

			Log.print(getClass() + " GetClientToken RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();

			try {
				if (!response.isNull("result")) {

					JSONArray jArray = response.getJSONArray("result");

					// The listener fires once per entry: two entries give two SUCCESS calls, and
					// an empty array gives none.
					for (int i = 0; i < jArray.length(); i++) {

						JSONObject jObj 	= jArray.getJSONObject(i);

						String cToken 		= jObj.getString("clientToken");

						responseListener.onResponce(Const.GetClientToken, Const.API_RESULT.SUCCESS, cToken);
					}
				} else{
					responseListener.onResponce(Const.GetClientToken, Const.API_RESULT.FAIL, null);
				}
			} catch (Exception e) {

				// A missing clientToken key or a result that is not an array throws JSONException
				// and ends here as FAIL; entries the loop already handled have already been
				// reported as SUCCESS.
				responseListener.onResponce(Const.GetClientToken, Const.API_RESULT.FAIL, null);

			}
	
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {

			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();

			Log.print(getClass() + " GetClientToken RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);

			responseListener.onResponce(Const.GetClientToken, Const.API_RESULT.FAIL, null);
		}
	};

}
