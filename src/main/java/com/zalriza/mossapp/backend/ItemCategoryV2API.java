/*
 * Fetches category entries for a selected category id as CommonCategoryBean objects. Unlike the
 * other request classes here, callApi shows no dialog and sends no user id, only the function
 * code, language, user token and selected category id. ApiListener builds objList from the
 * elements arrays inside result and notifies the ResponseListener with SUCCESS or FAIL, passing
 * this instance so the caller can read objList.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.CommonCategoryBean;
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

public class ItemCategoryV2API {

	private Context context;
	private CustomDialog _customDialog;
	private String categoryID;
	public ResponseListener responseListener;
	public ArrayList<CommonCategoryBean> objList = null;
	private CommonCategoryBean objBean;

	public ItemCategoryV2API(Context context, ResponseListener listener, String categoryID) {
		this.context            = context;
		this.responseListener = listener;
		this.categoryID       = categoryID;
	}
	public void callApi() {
		RequestParams params    = new RequestParams();
		BackendAPIService services = new BackendAPIService(context);
		params.put("f", Const.ItemCategoriesV2);
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// The id is sent exactly as the caller passed it.
		params.put("categoryIdSelected", categoryID);
		services.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " ItemCategories" + " RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			try {
				if (!response.isNull("result")) {
					JSONArray resultArray = response.getJSONArray("result");
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject obj = resultArray.getJSONObject(i);
						if(!obj.isNull("elements")){
							JSONArray categoriesArray = obj.getJSONArray("elements");
							// A new list is made for each result element that has elements, so
							// only the last such element's entries survive.
							objList = new ArrayList<>();
							for(int j = 0;j < categoriesArray.length(); j++){
								JSONObject obj2 = categoriesArray.getJSONObject(j);
								objBean = new CommonCategoryBean();
								// The id is kept as a string, defaulting to "0", while a missing
								// parentId becomes "".
								objBean.id                   = !obj2.isNull("id") ? obj2.getString("id") : "0";
								objBean.categoryName         = !obj2.isNull("name") ? obj2.getString("name") : "";
								// The value is read as a string and compared with "true", so both
								// a JSON true and the string "true" count, while "True" or "1"
								// count as false.
								objBean.selected             = !obj2.isNull("selected") ? obj2.getString("selected").equals("true") : false;
								objBean.hasSubCategories     = !obj2.isNull("hasSub") ? obj2.getBoolean("hasSub") : false;
								objBean.parentId			 = !obj2.isNull("parentId") ? obj2.getString("parentId") : "";
								objList.add(objBean);
							}
						}
					}
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.ItemCategoriesV2, Const.API_RESULT.SUCCESS,ItemCategoryV2API.this);
				} else {
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.ItemCategoriesV2, Const.API_RESULT.FAIL,ItemCategoryV2API.this);
				}
			} catch (Exception ex) {
				// A parse exception is logged under this tag and the listener is not notified.
				Log.error("LoginProcess", ex);
				ex.printStackTrace();
			}
		}

		// Network or HTTP errors report FAIL and leave objList as it was.
		public void onFailure(Throwable error, JSONObject errorResponse) {
			Log.print(getClass() + " ItemCategories" + " RESPONSE ::: " + errorResponse);
			super.onFailure(error, errorResponse);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.ItemCategoriesV2, Const.API_RESULT.FAIL,ItemCategoryV2API.this);
		}
	};
}
