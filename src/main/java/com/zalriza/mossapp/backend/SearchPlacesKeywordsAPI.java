/*
 * Sends a keyword search request through BackendAPIService and flattens the reply into one
 * comma-separated string. callApi posts the function name and the stored keyword. ApiListener then
 * walks every result entry's keywords array, appends each keyword to keywordsString, and reports
 * SUCCESS or FAIL to responseListener. It passes this instance so the caller can read
 * keywordsString from it.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchPlacesKeywordsAPI {

	private Context context;
	public ResponseListener responseListener;
	public String keyword ;
	/**
	 * Never cleared by this class, so a second response on the same instance adds its keywords
	 * after the earlier ones instead of replacing them.
	 */
	public String keywordsString = "";
	
	public SearchPlacesKeywordsAPI(Context context , ResponseListener responseListener , final String keyword) {
		this.context = context;
		this.responseListener = responseListener;
		this.keyword = keyword;
	}
	
	public void callApi() {
		RequestParams params = new RequestParams();
		//*****************CREATING BASE SERVICE*****************
		BackendAPIService apiService = new BackendAPIService(context);
		//*****************PUTTING PARAMETERS*****************
		params.put("f", Const.SearchPlacesKeywords);
		params.put("searchString", keyword);
		apiService.callService(Const.API_NAME,Const.HTTP_POST, params, ApiListener);
	}

	//****************Response handler************************
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
        public void onSuccess(int statusCode, JSONObject response) {
			Log.print(this.getClass()+" Follow RESPONSE ::: "+response);
			super.onSuccess(statusCode, response);
			try {
				if(!response.isNull("result")){
					JSONArray jArray = response.getJSONArray("result");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject eachObj = jArray.getJSONObject(i);
						JSONArray jArray1 = eachObj.getJSONArray("keywords");
						for (int j = 0; j < jArray1.length(); j++) {
							JSONObject eachObj1 = jArray1.getJSONObject(j);
							// The first keyword is stored without a separator and later ones get a
							// leading comma. For example, result
							// [{keywords:[{keyword:a},{keyword:b}]},{keywords:[{keyword:c}]}]
							// yields a,b,c.
							if(keywordsString.equals("")) {
								keywordsString = eachObj1.getString("keyword");
							} else {
								keywordsString += "," + eachObj1.getString("keyword");
							}
						}
					}
					responseListener.onResponce(Const.SearchPlacesKeywords, Const.API_RESULT.SUCCESS, SearchPlacesKeywordsAPI.this);
				} else {
					//*****************FAIL SERVER/ERROR*****************
					responseListener.onResponce(Const.SearchPlacesKeywords, Const.API_RESULT.FAIL, SearchPlacesKeywordsAPI.this);
				}

			} catch (Exception e) {
				// A missing keywords array or keyword field throws and lands in this catch, which
				// only logs, so responseListener gets no callback at all.
				Log.error("Follow Process", e);
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(this.getClass()+" Follow RESPONSE ::: "+errorResponse);
			super.onFailure(e, errorResponse);
				//*****************FAIL SERVER/ERROR*****************
			responseListener.onResponce(Const.SearchPlacesKeywords, Const.API_RESULT.FAIL, SearchPlacesKeywordsAPI.this);
		}
	};
}
