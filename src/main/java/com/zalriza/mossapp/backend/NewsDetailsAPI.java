/*
 * Fetches one news item by id from the backend and exposes it to the caller as objBean. callApi
 * shows a blocking progress dialog, builds a POST with the function name, newsId and the stored
 * user token and id, and hands ApiListener to BackendAPIService. When the JSON reply arrives,
 * ApiListener closes the dialog, copies the fields into a NewsBean and reports SUCCESS or FAIL
 * through responseListener. It passes this instance so the listener can read objBean.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.NewsBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsDetailsAPI {

	/**
	 * Used both to build the progress dialog and to read stored preferences when the request is
	 * built.
	 */
	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	private int newsId;
	/**
	 * Public result holder that the listener reads after a SUCCESS callback; it stays null until a
	 * reply with a non-empty result array is parsed.
	 */
	public NewsBean objBean;
	
	/**
	 * Shared handler for the request; its callbacks read and write this instance's dialog and
	 * objBean.
	 */
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " NewsDetails RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			if(_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			try {
				// A missing or JSON-null result key is treated as a failed lookup and reported as
				// FAIL.
				if (!response.isNull("result")) {
					JSONArray ArryResult = response.getJSONArray("result");
					
					for (int i = 0; i < ArryResult.length(); i++) {
						JSONObject obj = ArryResult.getJSONObject(i);

						// A fresh bean is made for each entry, so after the loop objBean holds
						// only the last one. With result [a, b] the listener sees b; with an empty
						// array objBean keeps its earlier value and SUCCESS is still reported.
						objBean = new NewsBean();
						
						// Each field falls back to 0 or the empty string when the key is absent or
						// null, so the bean's strings are never null except the two dates cleared
						// below.
						objBean.newsId = !obj.isNull("newsId") ? obj.getInt("newsId") : 0;
						objBean.newsHeadline = !obj.isNull("newsHeadline") ? obj.getString("newsHeadline") : "";
						// The value is read as a string and compared to "true", so a JSON boolean
						// true or the string "true" gives true, while "1" or "yes" gives false.
						objBean.UserFollowsPlace = !obj.isNull("userFollowsPlace") ? obj.getString("userFollowsPlace").equals("true") : false;
						objBean.newsDescription = !obj.isNull("newsDescription") ? obj.getString("newsDescription") : "";
						objBean.newsPicture1 = !obj.isNull("newsPicture_1") ? obj.getString("newsPicture_1") : "";
						objBean.newsPicture_2 = !obj.isNull("newsPicture_2") ? obj.getString("newsPicture_2") : "";
						objBean.newsPicture_3 = !obj.isNull("newsPicture_3") ? obj.getString("newsPicture_3") : "";
						objBean.newsPicturePath = !obj.isNull("newsPicture_path") ? obj.getString("newsPicture_path") : "";
						// A zero date from the backend means no date is set
						objBean.startDate = !obj.isNull("newsStartDate") ? obj.getString("newsStartDate") : "";
						if(objBean.startDate.equals("0000-00-00 00:00:00")) {
							objBean.startDate = null;
						}
						objBean.endDate = !obj.isNull("newsEndDate") ? obj.getString("newsEndDate") : "";
						if(objBean.endDate.equals("0000-00-00 00:00:00")) {
							objBean.endDate = null;
						}
						objBean.placeId = !obj.isNull("placeId") ? obj.getString("placeId") : "";
						objBean.placeName = !obj.isNull("placeName") ? obj.getString("placeName") : "";
						objBean.PlacePhoneNumber = !obj.isNull("phoneNumber") ? obj.getString("phoneNumber") : "";
						objBean.PlaceWebsite = !obj.isNull("website") ? obj.getString("website") : "";
						objBean.PlaceAddress = !obj.isNull("address") ? obj.getString("address") : "";
						objBean.PlaceZip = !obj.isNull("zip") ? obj.getString("zip") : "";
						objBean.PlaceCity = !obj.isNull("city") ? obj.getString("city") : "";
						objBean.PlaceLatitude = !obj.isNull("latitude") ? obj.getString("latitude") : "";
						objBean.PlaceLongitude = !obj.isNull("longitude") ? obj.getString("longitude") : "";
						objBean.PlacePicture = !obj.isNull("placePicture1") ? obj.getString("placePicture1") : "";
						objBean.PlacePicturePath = !obj.isNull("picturePath") ? obj.getString("picturePath") : "";
						objBean.OpeningHoursMonday = !obj.isNull("openingHoursMonday") ? obj.getString("openingHoursMonday") : "";
					    objBean.OpeningHoursTuesday = !obj.isNull("openingHoursTuesday") ?obj.getString("openingHoursTuesday") : "";
					    objBean.OpeningHoursWednesday = !obj.isNull("openingHoursWednesday") ?obj.getString("openingHoursWednesday") : "";
					    // The Thursday value is read from the key openingHoursThurs, not
					    // openingHoursThursday.
					    objBean.OpeningHoursThursday = !obj.isNull("openingHoursThurs") ?obj.getString("openingHoursThurs") : "";
					    objBean.OpeningHoursFriday = !obj.isNull("openingHoursFriday") ?obj.getString("openingHoursFriday") : "";
					    objBean.OpeningHoursSaturday = !obj.isNull("openingHoursSaturday") ?obj.getString("openingHoursSaturday") : "";
					    objBean.OpeningHoursSunday = !obj.isNull("openingHoursSunday") ? obj.getString("openingHoursSunday") : "";
						
					}
					
					if(_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					

					// The Const.NewsDetails tag tells a shared listener which request finished,
					// and passing this instance lets it pull objBean.
					responseListener.onResponce(Const.NewsDetails,
							Const.API_RESULT.SUCCESS, NewsDetailsAPI.this);

				} else {
					if(_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					
					responseListener.onResponce(Const.NewsDetails,
							Const.API_RESULT.FAIL, NewsDetailsAPI.this);
				}
			} catch (Exception e) {
				Log.error("NewsDetails Process", e);
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " NewsDetails RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			
			if(_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			
			// Network and HTTP errors also end in FAIL after the dialog is closed, so the listener
			// hears about them too.
			responseListener.onResponce(Const.NewsDetails, Const.API_RESULT.FAIL,
					NewsDetailsAPI.this);
		}
	};

	public NewsDetailsAPI(Context context, ResponseListener listener,int newsId) {
		this.context = context;
		responseListener = listener;
		this.newsId = newsId;
	}

	public void callApi() {
		// The dialog is created once and reused if callApi runs again on the same instance.
		if (this._customDialog == null) {
			this._customDialog = new CustomDialog(context);
		}
		// Non-cancelable so the user cannot dismiss it while the request is outstanding; only the
		// response callbacks close it.
		this._customDialog.setCancelable(false);
		this._customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService backendApiService = new BackendAPIService(context);
		params.put("f", Const.NewsDetails);
		params.put("newsId", String.valueOf(newsId));
		params.put("userToken", Pref.getValue(	context, "PREF_USER_TOKEN", ""));
		// With no stored user id, the default 0 is sent as the string "0".
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		backendApiService.callService(Const.API_NAME, Const.HTTP_POST, params,
				ApiListener);

	}

}
