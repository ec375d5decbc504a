/*
 * Fetches the category list for places from the backend and hands it to a ResponseListener.
 * callApi builds a POST request naming the PlaceCategoriesV2 function, adds language, user token
 * and user id read through Pref, and passes ApiListener to BackendAPIService as the response
 * handler. When the reply arrives, ApiListener turns the nested "result" and "elements" arrays
 * into CommonCategoryBean objects in objList. It then reports SUCCESS or FAIL through onResponce,
 * passing this instance so the listener can read objList.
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

public class PlaceCategoriesV2API {


	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	/**
	 * Null until a parsed reply contains an "elements" array; the listener reads it from the
	 * instance passed to onResponce.
	 */
	public ArrayList<CommonCategoryBean> objList = null;

	private CommonCategoryBean objBean;

	public PlaceCategoriesV2API(Context ctx, ResponseListener listener) {

		this.context = ctx;
		this.responseListener = listener;

	}

	public void callApi() {

		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);
		
		params.put("f", Const.PlaceCategoriesV2);
		params.put("language",Pref.getValue(context, "PREF_LANGUAGE",context.getString(R.string.language)));
		params.put("userToken",Pref.getValue(context, "PREF_USER_TOKEN",""));
		// The int user id is joined to an empty string so that it is put into the request as text.
		params.put("userId",""+Pref.getValue(context, "PREF_USER_ID",0));
		
		service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);

	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject respJson) {

			Log.print(getClass() + " PlaceCategories RESPONSE ::: "
					+ respJson);
			super.onSuccess(statusCode, respJson);

			try {
				if (!respJson.isNull("result")) {

					JSONArray jsonRoot = respJson.getJSONArray("result");
					JSONObject jsonObject;

					JSONArray jsonArray;

					for (int i = 0; i < jsonRoot.length(); i++) {

						jsonObject = jsonRoot.getJSONObject(i);

						if (!jsonObject.isNull("elements")) {

							// Get Category details
							jsonArray = jsonObject.getJSONArray("elements");
							// A new list is created for each result entry that has elements, so
							// after the loop objList holds only the categories of the last such
							// entry.
							objList = new ArrayList<CommonCategoryBean>();

							for (int j = 0; j < jsonArray.length(); j++) {// For categories

								jsonObject = jsonArray.getJSONObject(j);
								objBean = new CommonCategoryBean();


								// A missing or JSON-null field falls back to a default: id "0",
								// empty name and parentId, and false for both flags.
								objBean.id = !jsonObject.isNull("id") ? jsonObject.getString("id") : "0";
								objBean.categoryName = !jsonObject.isNull("name") ? jsonObject.getString("name") : "";
								// selected is compared as text, so a JSON true or the string
								// "true" gives true, while "1" or "yes" gives false; hasSub goes
								// through getBoolean, which throws for anything other than a
								// boolean or a true/false string.
								objBean.selected = !jsonObject.isNull("selected") ? jsonObject.getString("selected").equals("true") : false;
								objBean.hasSubCategories = !jsonObject.isNull("hasSub") ? jsonObject.getBoolean("hasSub") : false;				
								objBean.parentId = !jsonObject.isNull("parentId") ? jsonObject.getString("parentId") : "";

								// Add category to the list
								objList.add(objBean);
							}

						}// ENDOF if (!jsonObject.isNull("elements"))

					}// ENDOF for (int i = 0; i < jsonRoot.length(); i++)

					// Cancel Progress Dialog
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}

					// SUCCESS is sent whenever result is non-null, even if no entry had elements;
					// objList is then still null, or holds a list from an earlier reply on this
					// instance.
					responseListener.onResponce(Const.PlaceCategoriesV2,
							Const.API_RESULT.SUCCESS, PlaceCategoriesV2API.this);

				} else {// ENDOF if (!respJson.isNull("result"))

					// Cancel Progress Dialog
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}

					responseListener.onResponce(Const.PlaceCategoriesV2,
							Const.API_RESULT.FAIL, PlaceCategoriesV2API.this);
				}

			} catch (Exception e) {

				// A parse error is only logged here; onResponce is not called on this path, so the
				// listener receives neither SUCCESS nor FAIL.
				Log.error("PlaceCategories", e);
				e.printStackTrace();
			}

		}// ENDOF onSuccess

		// When Error
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " PlaceCategories RESPONSE ::: "
					+ errorResponse);
			super.onFailure(e, errorResponse);

			// Cancel Progress Dialog
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.PlaceCategoriesV2,
					Const.API_RESULT.FAIL, PlaceCategoriesV2API.this);
		}

	};// ENDOF JsonHttpResponseHandler

}// Eof
