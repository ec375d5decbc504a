/*
 * Requests category entries for a given level from the backend using the GetRetailItemCategoriesV2
 * function, and parses the reply into CategoryBean objects. callApi shows a blocking progress
 * dialog, assembles POST parameters from the constructor values and saved preferences, and passes
 * them with ApiListener to BackendAPIService. When the reply arrives, ApiListener closes the
 * dialog, gathers beans from each "categories" array in "result" into objList, and tells
 * responseListener SUCCESS or FAIL, handing over this instance as the source of objList.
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

public class GetRetailItemCategoriesV2 {
	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	private String categoryId;
	/**
	 * Null before the first reply with "result"; every such reply builds a fresh list, and FAIL
	 * replies keep the last one.
	 */
	public ArrayList<CategoryBean> objList = null;
	private CategoryBean objBean = null;
	/**
	 * Controls the categoryId parameter, which is included only for levels greater than 1.
	 */
	private int level;
    
    public GetRetailItemCategoriesV2(Context context,ResponseListener responseListener, int level, String categoryId){
            this.context =context;
            this.responseListener =responseListener;

            this.categoryId = categoryId;
            this.level = level;
    }
    
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(this.getClass() + " GetRetailItemCategories RESPONSE ::: "
					+ response);
			super.onSuccess(statusCode, response);
			// Closed up front so a throw during parsing still removes the dialog.
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			try {

				if (!response.isNull("result")) {

					objList = new ArrayList<CategoryBean>();

					JSONArray requestArray = response.getJSONArray("result");

					for (int i = 0; i < requestArray.length(); i++) {
						JSONObject JObj = requestArray.getJSONObject(i);

						// Entries whose "categories" is missing or null contribute no beans.
						if (!JObj.isNull("categories")) {
							JSONArray categoryArray = JObj
									.getJSONArray("categories");

							for (int cat = 0; cat < categoryArray.length(); cat++) {
								JSONObject c = categoryArray.getJSONObject(cat);

								// Each category gets its own bean; the objBean field just points
								// at the one being filled.
								GetRetailItemCategoriesV2.this.objBean = new CategoryBean();

								// A missing id is stored as 0.
								objBean.categoryId = c.isNull("categoryId") ? 0
										: c.getInt("categoryId");
								Log.print("category compare",categoryId + " ::"+objBean.categoryId);
								// Maps JSON null and any-case "null" text to "", e.g. "Null" gives
								// "" and "Tops" stays "Tops".
								objBean.categoryName = c
										.isNull("categoryName") ? "" : c
										.getString("categoryName") != null
										&& !c.getString("categoryName")
												.equalsIgnoreCase("null") ? c
										.getString("categoryName") : "";

								// Absent flags default to false.
								objBean.selected = c.isNull("selected") ? false
										: c.getBoolean("selected");
								
								objBean.hasSubCategories = c
										.isNull("hasSubCategories") ? false : c
										.getBoolean("hasSubCategories");

								objList.add(objBean);

							}

						}
					}

					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					// SUCCESS is sent even if objList ends up empty.
					responseListener.onResponce(
							Const.GetRetailItemCategoriesV2,
							Const.API_RESULT.SUCCESS,
							GetRetailItemCategoriesV2.this);
				} else {
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}

					responseListener.onResponce(
							Const.GetRetailItemCategoriesV2,
							Const.API_RESULT.FAIL,
							GetRetailItemCategoriesV2.this);
				}

			} catch (Exception e) {
				// On a parse exception the error is logged and no listener call follows.
				Log.error("GetRetailItemCategories Process", e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(this.getClass() + " GetRetailItemCategories RESPONSE ::: "
					+ errorResponse);
			// Transport or server failures dismiss the dialog and report FAIL, leaving objList
			// unchanged.
			super.onFailure(e, errorResponse);

			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			responseListener.onResponce(Const.GetRetailItemCategoriesV2,
					Const.API_RESULT.FAIL, GetRetailItemCategoriesV2.this);

		}
	};

	public void callApi() {
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();
		RequestParams params = new RequestParams();

		BackendAPIService BackendAPIService = new BackendAPIService(context);

		params.put("f", Const.GetRetailItemCategoriesV2);
		params.put("level", String.valueOf(level));
		// Level 1 omits categoryId; level 2 or higher adds it.
		if(level > 1)
			params.put("categoryId", categoryId);
		params.put(
				"language",
				Pref.getValue(context, "PREF_LANGUAGE",
						context.getString(R.string.language)));
		params.put("userToken",
				Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// Falls back to "0" when no user id is stored.
		params.put("userId",
				String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		BackendAPIService.callService(Const.API_NAME, Const.HTTP_POST, params,
				ApiListener);
	}

}
