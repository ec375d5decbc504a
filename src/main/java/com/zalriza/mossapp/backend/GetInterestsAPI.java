/*
 * Fetches one level of the interest category hierarchy and turns the reply into a flat list of
 * CategoryBean objects. The constructor fixes the level and the parent category id. callApi shows
 * a non-cancelable CustomDialog and posts the request through BackendAPIService with ApiListener
 * as the handler. ApiListener then fills objList and reports to the ResponseListener, passing this
 * instance so the caller can read objList. objList stays null until a reply with a non-null result
 * arrives, and each such reply replaces it with a new list.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.CategoryBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetInterestsAPI {
	private CustomDialog _customDialog;
	private Context context;
	private CategoryBean objBean = null;
	/**
	 * Filled by ApiListener before the SUCCESS callback, so callers should read it from the
	 * instance handed to onResponce and only after that callback.
	 */
	public ArrayList<CategoryBean> objList = null;
	public ResponseListener responseListener;
	/**
	 * Sent as the level parameter, and a value above 1 also causes categoryId to be sent.
	 */
	private int level;
	private String categoryId;
	public GetInterestsAPI(Context _context, ResponseListener response,int _level,String _categoryId) {
		this.context = _context;
		this.responseListener = response;
		this.categoryId =_categoryId;
		this.level =_level;
	}

	public void callApi() {
		// The dialog is created once and reused if callApi runs again on the same instance, and
		// setCancelable(false) keeps the user from closing it while the request is pending.
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams rp = new RequestParams();
		BackendAPIService loService = new BackendAPIService(context);
		rp.put("f", Const.GetInterests);
		// For example, level 1 sends only level=1, while level 2 with categoryId "7" sends both
		// level=2 and categoryId=7.
		rp.put("level", String.valueOf(this.level));
		// categoryId is only sent below the top level
		if(level>1)
		rp.put("categoryId", this.categoryId);
		// Language, token and user id are read through Pref with R.string.language, an empty
		// string and 0 passed as defaults, and the id is turned into text for the request.
		rp.put("language", Pref.getValue(context, "PREF_LANGUAGE",context.getString(R.string.language)));
		rp.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		rp.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		// Results come back through ApiListener rather than as a return value, so nothing here can
		// rely on objList being filled yet.
		loService.callService(Const.API_NAME, Const.HTTP_POST, rp,
				ApiListener);
	}

	/**
	 * Every path through this handler closes the dialog if it is still showing and tags its
	 * callback with Const.GetInterests.
	 */
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, org.json.JSONObject response) {
			com.zalriza.mossapp.util.Log.print(getClass() + " GetInterests RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			try {
				// isNull is true both when result is absent and when it is JSON null, and either
				// case is reported as FAIL, while a present but empty array gives an empty objList
				// and SUCCESS.
				if(!response.isNull("result")){
					objList = new ArrayList<CategoryBean>();
					JSONArray array = response.getJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jData = array.getJSONObject(i);
						// Categories from every result entry are appended to one flat list, so
						// entries holding 2 and 3 categories yield 5 beans in reply order, and
						// entries without categories add nothing.
						if(!jData.isNull("categories")){
							JSONArray array1 = jData.getJSONArray("categories");
							for (int j = 0; j < array1.length(); j++) {
								JSONObject jData1 = array1.getJSONObject(j);
								objBean = new CategoryBean();
								objBean.categoryId = !jData1.isNull("categoryId") ? jData1.getInt("categoryId") : 0;
								// A name that is missing, JSON null, or the text "null" in any
								// letter case becomes an empty string, and the two count fields
								// below follow the same rule but fall back to "0" and stay
								// strings.
								objBean.categoryName = (!jData1.isNull("categoryName") ? (jData1.getString("categoryName")!=null && !jData1.getString("categoryName").equalsIgnoreCase("null")? jData1.getString("categoryName"):"") : "");
								objBean.availableCategories = (!jData1.isNull("availableCategories") ? (jData1.getString("availableCategories")!=null && !jData1.getString("availableCategories").equalsIgnoreCase("null")? jData1.getString("availableCategories"):"0") : "0");
								objBean.selectedCategories = (!jData1.isNull("selectedCategories") ? (jData1.getString("selectedCategories")!=null && !jData1.getString("selectedCategories").equalsIgnoreCase("null")? jData1.getString("selectedCategories"):"0") : "0");
								// Missing or null flags default to false.
								objBean.selected = (!jData1.isNull("selected") ? jData1.getBoolean("selected"): false);
								objBean.hasSubCategories = (!jData1.isNull("hasSubCategories") ? jData1.getBoolean("hasSubCategories"): false);
								objList.add(objBean);
							}
						}
					}
					// callback to interface for response process
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.GetInterests, Const.API_RESULT.SUCCESS, GetInterestsAPI.this);
				} else {
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.GetInterests, Const.API_RESULT.FAIL, GetInterestsAPI.this);
				}

			} catch (Exception e) {
				com.zalriza.mossapp.util.Log.error("GetInterests Process", e);
				e.printStackTrace();
			}
		};

		// Transport or HTTP errors skip parsing, so objList keeps whatever an earlier reply left
		// in it and the listener receives FAIL.
		@Override
		public void onFailure(Throwable arg0, org.json.JSONObject response) {
			com.zalriza.mossapp.util.Log.print(getClass() + " GetInterests RESPONSE ::: " + response);
			super.onFailure(arg0, response);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.GetInterests, Const.API_RESULT.FAIL, GetInterestsAPI.this);
		};
	};

}
