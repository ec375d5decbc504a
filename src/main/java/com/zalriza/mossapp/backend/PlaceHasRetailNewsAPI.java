/*
 * Asks the backend, for the stored user token and user id, whether retail news exists, and stores
 * the answer in the public fields hasRetailNews and placeId. callApi shows a non-cancelable dialog
 * and posts the PlaceHasRetailNews function through BackendAPIService with ApiListener as the
 * handler. Each callback closes the dialog first. On success the result array is parsed into the
 * two fields, and onResponce receives SUCCESS or FAIL along with this instance so the listener can
 * read them.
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

public class PlaceHasRetailNewsAPI {


	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	
	/**
	 * Filled from the reply rather than the request, and 0 when the reply's placeId is missing,
	 * null or an empty string.
	 */
	public int placeId;
	/**
	 * false until a reply sets it; a missing or null hasRetailNews key also yields false.
	 */
	public boolean hasRetailNews;

	public PlaceHasRetailNewsAPI(Context ctx, ResponseListener listener) {
		this.context = ctx;
		this.responseListener = listener;
		
	}

	public void callApi() {

		// Show Dialog
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();
		
		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);
		params.put("f", Const.PlaceHasRetailNews);
		params.put("userToken",Pref.getValue(context, "PREF_USER_TOKEN",""));
		params.put("userId",""+Pref.getValue(context, "PREF_USER_ID", 0));
		service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);

	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject respJson) {
			// Cancel Progress Dialog
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			
			Log.print(getClass() + " PlaceHasRetailNews RESPONSE ::: " + respJson);
			super.onSuccess(statusCode, respJson);

			try {

				if (!respJson.isNull("result")) {

					JSONArray jsonRoot = respJson.getJSONArray("result");
					JSONObject jsonObject;

					for (int i = 0; i < jsonRoot.length(); i++) {

						jsonObject = jsonRoot.getJSONObject(i);

						hasRetailNews = !jsonObject.isNull("hasRetailNews") 
								? jsonObject.getBoolean("hasRetailNews") : false;
						
						// "" is tested before getInt, which would throw on it: "" gives 0, while
						// "15" or 15 gives 15. Later entries overwrite earlier ones, and an empty
						// array leaves both fields untouched.
						placeId = !jsonObject.isNull("placeId")
								? (jsonObject.getString("placeId").equals("") ? 0 : jsonObject.getInt("placeId"))
								: 0;
						
					}// ENDOF for (int i = 0; i < jsonRoot.length(); i++)

					// SUCCESS is sent whenever result is non-null, even if the array was empty.
					responseListener.onResponce(Const.PlaceHasRetailNews,
							Const.API_RESULT.SUCCESS, PlaceHasRetailNewsAPI.this);

				} else {// ENDOF if (!respJson.isNull("result"))

					responseListener.onResponce(Const.PlaceHasRetailNews,
							Const.API_RESULT.FAIL, PlaceHasRetailNewsAPI.this);
				}

			} catch (Exception e) {

				// A parse error is logged without calling onResponce, so the listener receives no
				// result for this reply.
				Log.error("PlaceHasRetailNews Process", e);
				e.printStackTrace();
			}

		}// ENDOF onSuccess

		// When Error
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			// Cancel Progress Dialog
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			
			Log.print(getClass() + " PlaceHasRetailNews RESPONSE ::: "
					+ errorResponse);
			super.onFailure(e, errorResponse);

			// A failed request reports FAIL without changing placeId or hasRetailNews.
			responseListener.onResponce(Const.PlaceHasRetailNews,
					Const.API_RESULT.FAIL, PlaceHasRetailNewsAPI.this);
		}

	};// ENDOF JsonHttpResponseHandler

}// Eof
