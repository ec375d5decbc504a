/*
 * Fetches the list of place categories from the backend and hands the parsed result back through
 * ResponseListener. callApi shows a blocking dialog, posts the function name with the stored
 * language, token and user id, and registers ApiListener as the handler. ApiListener closes the
 * dialog, fills objList from the "categories" arrays in the reply and calls onResponce with
 * SUCCESS or FAIL, passing this object so the caller can read objList.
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

public class DiscoverPlaces_PlaceCategoriesAPI {

	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	
	/**
	 * Stays null until a reply carries a "categories" array; the caller reads it from the instance
	 * passed to onResponce.
	 */
	public ArrayList<CategoryBean> objList = null;
	private CategoryBean objBean;
	
	public DiscoverPlaces_PlaceCategoriesAPI(Context context, ResponseListener responseListener) {
		this.context = context;
		this.responseListener = responseListener;
	}
	
	public void callApi(){
		// The dialog is created once and reused if callApi runs again on the same object.
		if(_customDialog == null){
			_customDialog = new CustomDialog(context);
		}
		
		// Not cancelable, so the user waits until the success or failure callback dismisses it.
		_customDialog.setCancelable(false);
		_customDialog.show();
		
		RequestParams params = new RequestParams();
		BackendAPIService backendAPIService = new BackendAPIService(context);
		params.put("f", Const.DiscoverPlaces_PlaceCategories);
		// Language falls back to the app's language string resource when no preference is stored.
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN",""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID",0)));
		
		backendAPIService.callService(Const.API_NAME, Const.HTTP_POST, params,ApiListener);
	}
	
	JsonHttpResponseHandler ApiListener = new  JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(this.getClass() + " DiscoverPlaces_PlaceCategories RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			
			if(_customDialog != null && _customDialog.isShowing()){
				_customDialog.dismiss();
			}
			
			try {
				if(!response.isNull("result")){
					JSONArray objRoot = response.getJSONArray("result");
					
					for(int i=0; i<objRoot.length(); ++i)
					{
						JSONObject objRoot1 = objRoot.getJSONObject(i);
						if(!objRoot1.isNull("categories")){
							// A fresh list is made for each result element that has "categories",
							// so when several elements have one, only the last element's
							// categories remain in objList.
							objList = new ArrayList<CategoryBean>();
							JSONArray objArray = objRoot1.getJSONArray("categories");
						
							for (int j = 0; j < objArray.length(); j++) {
								JSONObject obj = objArray.getJSONObject(j);
								objBean = new CategoryBean();
								// Absent or null fields default to 0 or "", so a partial category
								// is still added.
								objBean.categoryId = !obj.isNull("categoryId") ? obj.getInt("categoryId") : 0;
								objBean.categoryName = !obj.isNull("categoryName") ? obj.getString("categoryName") : "";
								objBean.categoryPicture = !obj.isNull("categoryPicture") ? obj.getString("categoryPicture") : "";
								objBean.categoryPicturePath = !obj.isNull("categoryPicturePath") ? obj.getString("categoryPicturePath") : "";
								objList.add(objBean);
							}
						}
					}
					if(_customDialog != null && _customDialog.isShowing()){
						_customDialog.dismiss();
					}
					// SUCCESS is reported whenever "result" is present, even if no element had
					// "categories" and objList is still null.
					responseListener.onResponce(Const.DiscoverPlaces_PlaceCategories,Const.API_RESULT.SUCCESS, DiscoverPlaces_PlaceCategoriesAPI.this);
				}else{
					if(_customDialog != null && _customDialog.isShowing()){
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.DiscoverPlaces_PlaceCategories,Const.API_RESULT.FAIL, DiscoverPlaces_PlaceCategoriesAPI.this);
				}
			} catch (Exception e) {
				// When parsing throws, the error is only logged and onResponce is not called for
				// this request.
				Log.error("DiscoverPlaces_PlaceCategories Process", e);
				e.printStackTrace();
			}
		}

		// Runs when the request fails; it dismisses the dialog and reports FAIL, leaving objList
		// as it was.
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(this.getClass() + " DiscoverPlaces_PlaceCategories RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			
			if(_customDialog != null && _customDialog.isShowing()){
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.DiscoverPlaces_PlaceCategories,Const.API_RESULT.FAIL, DiscoverPlaces_PlaceCategoriesAPI.this);
		}
	 };
}
