/*
 * Deletes one size entry on the backend, identified by a size id together with its size category
 * id, and reports back through a ResponseListener. callApi shows a non-cancelable progress dialog
 * and posts both ids plus the stored user token and id. ApiListener runs when the asynchronous
 * call returns: it closes the dialog, stores the server's sizeDeleted flag and calls onResponce
 * with this instance.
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

public class DeleteSizeAPI {

	private Context context;
	public ResponseListener responseListener;
	private String sizeId;
	public boolean sizeDeleted;
	/**
	 * Sent alongside sizeId in every request.
	 */
	private String sizeCategoryId;

	public DeleteSizeAPI(Context context,ResponseListener responseListener, String sizeId,String sizeCategoryId) {
		super();
		// Assigning objects and data
		this.context = context;
		this.responseListener = responseListener;
		this.sizeId = sizeId;
		this.sizeCategoryId = sizeCategoryId;
	}

	private CustomDialog _customDialog;

	public void callApi() {

		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams rp = new RequestParams();
		BackendAPIService backendApi = new BackendAPIService(context);
		rp.put("f", Const.DeleteSize);
		rp.put("sizeCategoryId", sizeCategoryId);
		rp.put("sizeId", sizeId);
		rp.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		rp.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		// The call is asynchronous; callApi returns at once and the result arrives later in
		// ApiListener.
		backendApi.callService(Const.API_NAME, Const.HTTP_POST, rp,ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " DeleteSize RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			try {
				if (!response.isNull("result")) {

					JSONArray array = response.getJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jObj = array.getJSONObject(i);
						// An absent or null sizeDeleted reads as false, and a value getBoolean
						// cannot read as a boolean throws into the catch below.
						sizeDeleted = (!jObj.isNull("sizeDeleted")) ? jObj.getBoolean("sizeDeleted") : false;
					}

					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					// The caller must read sizeDeleted, since SUCCESS is sent for any reply with a
					// result field.
					responseListener.onResponce(Const.DeleteSize, Const.API_RESULT.SUCCESS, DeleteSizeAPI.this);
				} else {

					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}

					responseListener.onResponce(Const.DeleteSize, Const.API_RESULT.FAIL, DeleteSizeAPI.this);

				}

			} catch (Exception e) {
				// Exceptions are only logged, so no onResponce arrives for a malformed reply.
				Log.error("DeleteSize Process", e);
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " DeleteSize RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);

			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			// Transport or HTTP errors always report FAIL.
			responseListener.onResponce(Const.DeleteSize, Const.API_RESULT.FAIL, DeleteSizeAPI.this);
		}
	};

}
