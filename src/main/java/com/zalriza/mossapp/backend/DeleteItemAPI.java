/*
 * Sends one delete-item request to the backend and reports the outcome to a ResponseListener.
 * callApi shows a blocking progress dialog, builds POST parameters from the item id and the stored
 * user token and id, and hands them to BackendAPIService with ApiListener as the handler. When the
 * call returns, the handler closes the dialog, copies the server's flag into itemDeleted and calls
 * onResponce with this instance, so the listener reads itemDeleted from the object it receives.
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

public class DeleteItemAPI {
       
	
	private Context context;
	public ResponseListener responseListener;
	private String itemId;
	/**
	 * Stays false until a reply is parsed; ApiListener sets it before the listener is called.
	 */
	public boolean itemDeleted;

	public DeleteItemAPI(Context context,ResponseListener responseListener, String itemId) {
		super();
		// Assigning objects and data
		this.context = context;
		this.responseListener = responseListener;
		this.itemId = itemId;
	}

	private CustomDialog _customDialog;

	public void callApi() {

		// The dialog is built once per instance and reused if callApi runs again.
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams rp = new RequestParams();
		BackendAPIService backendApi = new BackendAPIService(context);
		rp.put("f", Const.DeleteItem);
		rp.put("itemId", itemId);
		rp.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		rp.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		backendApi.callService(Const.API_NAME, Const.HTTP_POST, rp,ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " DeleteItem RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			try {
				// SUCCESS means only that "result" is present; whether anything was deleted is in
				// itemDeleted.
				if (!response.isNull("result")) {

					JSONArray array = response.getJSONArray("result");
					// Each element overwrites itemDeleted, so the last one wins:
					// [{"itemDeleted":true},{"itemDeleted":false}] leaves false, and an empty
					// array leaves the previous value.
					for (int i = 0; i < array.length(); i++) {
						JSONObject jObj = array.getJSONObject(i);
						itemDeleted = (!jObj.isNull("itemDeleted")) ? jObj.getBoolean("itemDeleted") : false;
					}

					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.DeleteItem, Const.API_RESULT.SUCCESS, DeleteItemAPI.this);
				} else {

					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}

					responseListener.onResponce(Const.DeleteItem, Const.API_RESULT.FAIL, DeleteItemAPI.this);

				}

			} catch (Exception e) {
				// A parse exception is only logged, and no onResponce call follows, unlike the
				// HTTP failure path below.
				Log.error("DeleteItem Process", e);
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " DeleteItem RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);

			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.DeleteItem, Const.API_RESULT.FAIL, DeleteItemAPI.this);
		}
	};

}
