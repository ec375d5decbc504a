/*
 * Fetches keyword suggestions for a search term and joins them into one comma-separated string.
 * callApi posts the term under Const.SearchItemsKeywords with no dialog. ApiListener walks
 * result[].keywords[] and appends each keyword to keywordsString. It then calls
 * ResponseListener.onResponce with this instance so the caller can read keywordsString.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchItemsKeywordsAPI {
	private Context context;
	public ResponseListener responseListener;
	public String keyword;
	/**
	 * Starts empty, and the first keyword is stored without a leading comma.
	 */
	public String keywordsString = "";

	public SearchItemsKeywordsAPI(Context objContext, ResponseListener objResponseListener, String keyword) {
		this.context = objContext;
		this.responseListener = objResponseListener;
		this.keyword = keyword;
	}

	public void callApi() {

		RequestParams params = new RequestParams();
		BackendAPIService objBackendAPIService = new BackendAPIService(context);

		params.put("f", Const.SearchItemsKeywords);
		params.put("searchString", keyword);

		// The reply is handled asynchronously by ApiListener.
		objBackendAPIService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);

	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " Follow RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			JSONObject objJsonObject;
			try {

				if (!response.isNull("result")) {

					JSONArray jArryResult = response.getJSONArray("result");

					for (int outerindex = 0; outerindex < jArryResult.length(); outerindex++) {

						objJsonObject = jArryResult.getJSONObject(outerindex);

						// Unlike the outer result check, a missing "keywords" array throws here
						// and lands in the catch.
						JSONArray innerArry = objJsonObject.getJSONArray("keywords");

						for (int innerindex = 0; innerindex < innerArry.length(); innerindex++) {
							JSONObject jCatObject = innerArry.getJSONObject(innerindex);
							// The separator is added only after the first keyword. For example,
							// keywords "a" then "b" give "a,b".
							if (keywordsString.equals("")) {
								keywordsString = jCatObject.getString("keyword");
							} else {
								keywordsString += "," + jCatObject.getString("keyword");
							}
						}
					}
					// Called once after all entries are joined, with this instance as the source
					// of keywordsString.
					responseListener.onResponce(Const.SearchItemsKeywords, Const.API_RESULT.SUCCESS,
							SearchItemsKeywordsAPI.this);
				} else {
					responseListener.onResponce(Const.SearchItemsKeywords, Const.API_RESULT.FAIL,
							SearchItemsKeywordsAPI.this);
				}
			} catch (Exception e) {
				Log.error("Follow Process", e);
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " Follow RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			// A network or server failure reports FAIL and leaves keywordsString as it was.
			responseListener.onResponce(Const.SearchItemsKeywords, Const.API_RESULT.FAIL, SearchItemsKeywordsAPI.this);
		}
	};
}
