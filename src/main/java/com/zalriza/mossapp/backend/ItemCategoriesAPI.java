/*
 * Loads the item category list from the backend into CategoryBean objects. callApi shows a
 * blocking dialog and posts the function code, language, user token and user id. ApiListener
 * dismisses the dialog, builds objList from the categories arrays inside result, and tells the
 * ResponseListener SUCCESS or FAIL with this instance attached so the caller can read objList.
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

public class ItemCategoriesAPI {

	private Context context;
	private CustomDialog _customDialog;
	public ResponseListener responseListener;
	/**
	 * Stays null, or keeps an earlier list, when result holds no element with categories, even
	 * though SUCCESS is still reported.
	 */
	public ArrayList<CategoryBean> objList = null;
	private CategoryBean objBean;
	public ItemCategoriesAPI(Context context, ResponseListener listener) {
		this.context = context;
		this.responseListener = listener;

	}
	public void callApi() {
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}

		_customDialog.setCancelable(false);
		_customDialog.show();
		RequestParams params = new RequestParams();
		BackendAPIService services = new BackendAPIService(context);
		params.put("f", Const.ItemCategories);
		// If no language preference is stored, the app's language string resource is sent.
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		services.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " ItemCategories" + " RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			try {
				if (!response.isNull("result")) {
					JSONArray resultArray = response.getJSONArray("result");
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject obj = resultArray.getJSONObject(i);
						if(!obj.isNull("categories")){
							JSONArray categoriesArray = obj.getJSONArray("categories");
							// The list is rebuilt for each result element that carries categories,
							// so with two such elements only the second one's entries remain.
							objList = new ArrayList<CategoryBean>();
							for(int j=0;j<categoriesArray.length();j++){
								JSONObject obj2 = categoriesArray.getJSONObject(j);
								objBean = new CategoryBean();
								// A missing id becomes 0 and a missing name becomes "".
								objBean.categoryId = !obj2.isNull("categoryId") ? obj2.getInt("categoryId") : 0;
								objBean.categoryName = !obj2.isNull("categoryName") ? obj2.getString("categoryName") : "";
								objList.add(objBean);
							}
						}
					}
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.ItemCategories, Const.API_RESULT.SUCCESS,ItemCategoriesAPI.this);
				} else {
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.ItemCategories, Const.API_RESULT.FAIL,ItemCategoriesAPI.this);
				}
			} catch (Exception ex) {
				// On a parse exception the error is logged and the listener is not called.
				Log.error("LoginProcess", ex);
				ex.printStackTrace();
			}
		}

		// Network or HTTP errors are reported as FAIL after the dialog is dismissed.
		public void onFailure(Throwable error, JSONObject errorResponse) {
			Log.print(getClass() + " ItemCategories" + " RESPONSE ::: " + errorResponse);
			super.onFailure(error, errorResponse);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.ItemCategories, Const.API_RESULT.FAIL,ItemCategoriesAPI.this);
		}
	};
}
