/*
 * Loads one page of places that have news and exposes them as objList. The constructor decides
 * from offset whether a progress dialog is used. callApi then posts the function name, the page
 * limit, the offset and the stored user credentials. ApiListener flattens the news arrays of every
 * result entry into a fresh list of PlaceBean and reports SUCCESS or FAIL to responseListener with
 * this instance.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsOverviewAPI {

	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	/**
	 * Scratch reference for the bean being filled; only objList is public.
	 */
	private PlaceBean objBean;
	/**
	 * Replaced by a new list on each parsed reply, so a caller must copy or append it to keep
	 * earlier pages.
	 */
	public ArrayList<PlaceBean> objList=null;
	private String offset;
	private boolean isProgress;

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " NewsOverview RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			// This check is not guarded by isProgress, but for later pages _customDialog is never
			// created, so the null check alone skips it.
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			try {
				
				if (!response.isNull("result")) {
					
					JSONArray ArryResult = response.getJSONArray("result");
					// Entries from all result objects go into this one list. For result
					// [{news:[a,b]}, {news:[c]}] it ends with three beans, and entries without a
					// news key add nothing.
					objList = new ArrayList<PlaceBean>();
					
					for (int i = 0; i < ArryResult.length(); i++) {
						JSONObject obj = ArryResult.getJSONObject(i);
						
						if (!obj.isNull("news")) {
							JSONArray ArrayNews = obj.getJSONArray("news");
							
								for (int j = 0; j < ArrayNews.length(); j++) {
									JSONObject objNews = ArrayNews.getJSONObject(j);
									objBean = new PlaceBean();
									
									objBean.place_id = !objNews.isNull("placeId") ? objNews.getInt("placeId") : 0;
									objBean.name = !objNews.isNull("placeName") ? objNews.getString("placeName") : "";
									objBean.address = !objNews.isNull("placeAddress") ? objNews.getString("placeAddress") : "";
									objBean.picturePath = !objNews.isNull("placeZip") ? objNews.getString("placeZip") : "";
									objBean.city = !objNews.isNull("placeCity") ? objNews.getString("placeCity") : "";
									objBean.placePicture1 = !objNews.isNull("placePicture1") ? objNews.getString("placePicture1") : "";
									objBean.picturePath = !objNews.isNull("picturePath") ? objNews.getString("picturePath") : "";
									// newsCount falls back to 0 when absent, as place_id does.
									objBean.newsCount = !objNews.isNull("newsCount") ? objNews.getInt("newsCount") : 0;
									objList.add(objBean);
									
								}
						}
					}
				
					if(isProgress && _customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					
					responseListener.onResponce(Const.NewsOverview,Const.API_RESULT.SUCCESS, NewsOverviewAPI.this);

				} else {
					if(isProgress && _customDialog != null && _customDialog.isShowing()) {
					_customDialog.dismiss();
					}
					responseListener.onResponce(Const.NewsOverview,Const.API_RESULT.FAIL, NewsOverviewAPI.this);
				}
			} catch (Exception e) {
				Log.error("NewsOverview Process", e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " NewsOverview RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);

			if (isProgress && _customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.NewsOverview, Const.API_RESULT.FAIL, NewsOverviewAPI.this);
		}
	};

	/**
	 * offset is kept as a string and sent unchanged, but it must parse as an integer. The
	 * constructor calls Integer.parseInt, so a value like "abc" throws NumberFormatException
	 * before any request is made. "0" turns the dialog on and "20" leaves it off.
	 */
	public NewsOverviewAPI(Context context, ResponseListener listener, String offset) {
		this.context = context;
		responseListener = listener;
		this.offset = offset;
		// The progress dialog is only shown when loading the first page
		isProgress = Integer.parseInt(offset) <= 0 ? true : false;
	}

	public void callApi() {
		// Later pages load without a dialog, so fetching more rows does not block the screen.
		if(isProgress) {
			if(this._customDialog == null) {
				this._customDialog = new CustomDialog(context);
			}
			
			this._customDialog.setCancelable(false);
			this._customDialog.show();
		}
		
		RequestParams params = new RequestParams();
		BackendAPIService backendApiService = new BackendAPIService(context);
		params.put("f", Const.NewsOverview);
		// limit and offset together select the page; the limit value comes from Const.
		params.put("limit", Const.PREF_LIMIT);
		params.put("offset",this.offset);
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId",String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		backendApiService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	
	}

}
