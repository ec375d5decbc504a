/*
 * Loads the list of place categories in the user's language and exposes it as objList. callApi
 * shows a blocking dialog and posts the function name, language, token and user id. ApiListener
 * turns each categories array into CategoryBean entries and reports SUCCESS or FAIL to
 * responseListener with this instance.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.CategoryBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceCategoriesAPI {

	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	private CategoryBean objBean;
	/**
	 * Stays null when no result entry has a categories key, even though SUCCESS is still reported,
	 * so a listener reading it must handle null.
	 */
	public ArrayList<CategoryBean> objList=null;
	
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			
			Log.print(getClass() + " PlaceCategories RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			if(_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			try {
				
				if (!response.isNull("result")) {
					
					JSONArray ArryResult = response.getJSONArray("result");
					
					for (int i = 0; i < ArryResult.length(); i++) {
						JSONObject obj = ArryResult.getJSONObject(i);
						
						if (!obj.isNull("categories")) {
							JSONArray ArrayNews = obj.getJSONArray("categories");
							// A new list is made for each result entry that has categories, so
							// only the last such entry survives. With [{categories:[x]},
							// {categories:[y,z]}], objList ends as [y, z].
							objList = new ArrayList<CategoryBean>();
							
							for (int j = 0; j < ArrayNews.length(); j++) {
								JSONObject objNews = ArrayNews.getJSONObject(j);
									
								objBean = new CategoryBean();
								
								// A missing id becomes 0 and a missing name the empty string.
								objBean.categoryId = !objNews.isNull("categoryId") ? objNews.getInt("categoryId") : 0;
								objBean.categoryName = !objNews.isNull("categoryName") ? objNews.getString("categoryName") : "";

								objList.add(objBean);
							}
						}
					}
				
					if(_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
						
					// The PlaceCategories tag lets a shared listener tell this reply apart, and
					// this instance gives it access to objList.
					responseListener.onResponce(Const.PlaceCategories,Const.API_RESULT.SUCCESS, PlaceCategoriesAPI.this);

				} else {
					if(_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
				
					responseListener.onResponce(Const.PlaceCategories,Const.API_RESULT.FAIL, PlaceCategoriesAPI.this);
				}
			} catch (Exception e) {
				Log.error("PlaceCategories", e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " PlaceCategories RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);

			if(_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			
			// HTTP and network errors are reported as FAIL once the dialog is closed.
			responseListener.onResponce(Const.PlaceCategories, Const.API_RESULT.FAIL, PlaceCategoriesAPI.this);
		}
	};

	public PlaceCategoriesAPI(Context context, ResponseListener listener) {
		this.context = context;
		responseListener = listener;
	}

	public void callApi() {
		// The dialog is created once per instance and kept non-cancelable while the request runs.
		if (this._customDialog == null) {
			this._customDialog = new CustomDialog(context);
		}
		this._customDialog.setCancelable(false);
		this._customDialog.show();
		
		RequestParams params = new RequestParams();
		BackendAPIService backendApiService = new BackendAPIService(context);
		params.put("f", Const.PlaceCategories);
		// The stored language preference wins; when none is saved, the app's language string
		// resource is sent.
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE",context.getString(R.string.language)));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId",String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		backendApiService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	
	}

}
