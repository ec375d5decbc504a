/*
 * Fetches one level of retail item categories from the backend and turns the JSON reply into
 * CategoryBean objects. callApi shows a non-cancelable progress dialog, builds POST parameters
 * from the constructor arguments and stored preferences, and hands them with ApiListener to
 * BackendAPIService. ApiListener then dismisses the dialog, fills objList from every "categories"
 * array inside "result", and reports SUCCESS or FAIL to responseListener, passing this instance so
 * the caller can read objList.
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

public class GetRetailItemCategoriesAPI {
	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	private String categoryId;
	/**
	 * Stays null until a reply carries "result"; each such reply replaces it with a new list,
	 * while a FAIL reply leaves any earlier list in place.
	 */
	public ArrayList<CategoryBean> objList = null;
	private CategoryBean objBean = null;
	/**
	 * Only a level above 1 causes categoryId to be sent.
	 */
	private int level;
    
    public GetRetailItemCategoriesAPI(Context context,ResponseListener responseListener, int level, String categoryId){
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
			// Dismissed before parsing, so the dialog closes even if parsing throws.
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			try {

				if (!response.isNull("result")) {

					objList = new ArrayList<CategoryBean>();

					JSONArray requestArray = response.getJSONArray("result");

					for (int i = 0; i < requestArray.length(); i++) {
						JSONObject JObj = requestArray.getJSONObject(i);

						// Result entries without a "categories" array add nothing.
						if (!JObj.isNull("categories")) {
							JSONArray categoryArray = JObj
									.getJSONArray("categories");

							for (int cat = 0; cat < categoryArray.length(); cat++) {
								JSONObject c = categoryArray.getJSONObject(cat);

								// A new bean per entry; objBean is only a working reference, so
								// beans already added keep their own values.
								GetRetailItemCategoriesAPI.this.objBean = new CategoryBean();

								objBean.categoryId = c.isNull("categoryId") ? 0
										: c.getInt("categoryId");
								// Only logs the requested id beside the parsed one; nothing is
								// compared.
								Log.print("category compare",categoryId + " ::"+objBean.categoryId);
								// A JSON null and the text "null" in any case both become "", so
								// "NULL" yields "" while "Shoes" is kept.
								objBean.categoryName = c
										.isNull("categoryName") ? "" : c
										.getString("categoryName") != null
										&& !c.getString("categoryName")
												.equalsIgnoreCase("null") ? c
										.getString("categoryName") : "";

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
					// Reported as SUCCESS even when no entry had categories and objList is empty.
					responseListener.onResponce(
							Const.GetRetailItemCategories,
							Const.API_RESULT.SUCCESS,
							GetRetailItemCategoriesAPI.this);
				} else {
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}

					responseListener.onResponce(
							Const.GetRetailItemCategories,
							Const.API_RESULT.FAIL,
							GetRetailItemCategoriesAPI.this);
				}

			} catch (Exception e) {
				// A parse error is only logged; responseListener gets no call for this reply.
				Log.error("GetRetailItemCategories Process", e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(this.getClass() + " GetRetailItemCategories RESPONSE ::: "
					+ errorResponse);
			// Network or server errors close the dialog and report FAIL without touching objList.
			super.onFailure(e, errorResponse);

			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			responseListener.onResponce(Const.GetRetailItemCategories,
					Const.API_RESULT.FAIL, GetRetailItemCategoriesAPI.this);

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

		params.put("f", Const.GetRetailItemCategories);
		params.put("level", String.valueOf(level));
		// For example, level 1 sends f, level, language, userToken and userId; level 2 also sends
		// categoryId.
		if(level > 1)
			params.put("categoryId", categoryId);
		params.put(
				"language",
				Pref.getValue(context, "PREF_LANGUAGE",
						context.getString(R.string.language)));
		params.put("userToken",
				Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// A missing stored user id is sent as "0".
		params.put("userId",
				String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		BackendAPIService.callService(Const.API_NAME, Const.HTTP_POST, params,
				ApiListener);
	}

}
