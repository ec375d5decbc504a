/*
 * Loads a list of categories (id and name) from the backend for the stored user and language.
 * callApi shows a blocking progress dialog and posts the request; ApiListener parses the reply. It
 * builds objList from the "categories" array of the records and then reports SUCCESS. A missing
 * "result" or a transport failure reports FAIL.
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

public class FavoriteItemCategoriesAPI
{
	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	/**
	 * Scratch bean, replaced for each category entry before it is added to objList.
	 */
	private CategoryBean objBean;
	
	/**
	 * Stays null when no record carries a "categories" array, even after SUCCESS, so callers must
	 * check for null.
	 */
	public ArrayList<CategoryBean> objList = null;
	
	public FavoriteItemCategoriesAPI(Context context,ResponseListener listener) 
	{
		this.context = context;
		this.responseListener = listener;
	}
	
	public void callApi()
	{
		// Same lazy, non-cancelable dialog as the other calls; each handler path dismisses it.
		if(_customDialog == null)
			_customDialog = new CustomDialog(context);
		
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService apiService = new BackendAPIService(context);
		params.put("f", Const.FavoriteItemCategories);
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		// Asynchronous; the parsed list is available only once the listener is called.
		apiService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}
	
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler()
	{
		public void onSuccess(int statusCode, JSONObject result)
		{
			Log.print(getClass() + " ItemCategories RESPONSE ::: " + result);		
			super.onSuccess(statusCode, result);
			
			if(_customDialog != null)
			  if(_customDialog.isShowing()) _customDialog.dismiss();
			try
			{
				if(!result.isNull("result"))
				{
					JSONArray records = result.getJSONArray("result");
					
					for(int i=0;i<records.length();i++)
					{
						JSONObject jObj = records.getJSONObject(i);
						
						// Records without a "categories" key, or with a null one, are skipped and
						// leave objList untouched.
						if(!jObj.isNull("categories"))
						{	
							JSONArray cat = jObj.getJSONArray("categories");
							
							// A new list is made for each record that has categories, so only the
							// last such record's categories remain.
							objList = new ArrayList<>();
							for(int j=0;j<cat.length();j++)
							{
								JSONObject cObj = cat.getJSONObject(j);
								
								objBean = new CategoryBean();
								// Missing or null fields default to id 0 and name "".
								objBean.categoryId = !cObj.isNull("categoryId") ? cObj.getInt("categoryId") : 0;
								objBean.categoryName = !cObj.isNull("categoryName") ? cObj.getString("categoryName") : "";
								
								objList.add(objBean);
							}
						}
					}
					
					if(_customDialog != null)
						  if(_customDialog.isShowing()) _customDialog.dismiss();
					
					// SUCCESS is reported even when no categories were found and objList is still
					// null.
					responseListener.onResponce(Const.FavoriteItemCategories, Const.API_RESULT.SUCCESS, FavoriteItemCategoriesAPI.this);
				}
				else
				{
					if(_customDialog != null)
						  if(_customDialog.isShowing()) _customDialog.dismiss();
					responseListener.onResponce(Const.FavoriteItemCategories, Const.API_RESULT.FAIL, FavoriteItemCategoriesAPI.this);				
				}
			}
			catch(Exception e)
			{
				// A parse failure lands here with the dialog already closed, and the listener is
				// not called.
				Log.error("LoginProcess", e);
				e.printStackTrace();
			}
		}
		
		// Network or HTTP error: closes the dialog and reports FAIL to the listener.
		public void onFailure(Throwable e, JSONObject errorResponse) 
		{
			Log.print(getClass() + " ItemCategories RESPONSE ::: " + errorResponse);		
			super.onFailure(e, errorResponse);
			
			if(_customDialog != null)
			  if(_customDialog.isShowing()) _customDialog.dismiss();
			
			responseListener.onResponce(Const.FavoriteItemCategories, Const.API_RESULT.FAIL, FavoriteItemCategoriesAPI.this);
		}
	};

}
