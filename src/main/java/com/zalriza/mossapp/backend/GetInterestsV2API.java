/*
 * Fetches the interest elements in a single request, with no level or parent id, and flattens the
 * reply into a list of CommonCategoryBean objects. callApi shows a non-cancelable dialog and posts
 * through BackendAPIService. ApiListener then builds objList and calls the ResponseListener with
 * SUCCESS or FAIL, passing this instance so objList can be read. Each bean keeps its parentId and
 * sort values, while the list itself is flat.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.CommonCategoryBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetInterestsV2API {
	private CustomDialog _customDialog;
	private Context context;
	private CommonCategoryBean objBean = null;
	/**
	 * Null until a reply with a non-null result arrives, then replaced by a fresh list on each
	 * such reply and ready when SUCCESS is reported.
	 */
	public ArrayList<CommonCategoryBean> objList = null;
	public ResponseListener responseListener;

	public GetInterestsV2API(Context _context, ResponseListener response) {
		this.context = _context;
		this.responseListener = response;
	}

	public void callApi() {
		// The dialog is built once per instance and reused on repeated calls, and it cannot be
		// cancelled by the user while the request runs.
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams rp = new RequestParams();
		BackendAPIService loService = new BackendAPIService(context);
		rp.put("f", Const.GetInterestsV2);
		// Only the language, token and user id go with the function name, with R.string.language,
		// an empty string and 0 passed to Pref as defaults.
		rp.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		rp.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		rp.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		loService.callService(Const.API_NAME, Const.HTTP_POST, rp, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, org.json.JSONObject response){
			com.zalriza.mossapp.util.Log.print(getClass() + " GetInterestsV2 RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			try {
				// A missing or JSON-null result is reported as FAIL, while an empty result array
				// still gives SUCCESS with an empty list.
				if (!response.isNull("result")) {
					objList = new ArrayList<CommonCategoryBean>();
					JSONArray array = response.getJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jData = array.getJSONObject(i);
						// Elements from all result entries are concatenated in order, so two
						// entries with 4 and 1 elements produce 5 beans.
						if (!jData.isNull("elements")) {
							JSONArray array1 = jData.getJSONArray("elements");
							for (int j = 0; j < array1.length(); j++) {
								JSONObject jData1 = array1.getJSONObject(j);
								objBean = new CommonCategoryBean();
								// Ids stay strings, with "0" when missing, while parentId falls
								// back to an empty string instead.
								objBean.id = !jData1.isNull("id") ? jData1.getString("id") : "0";
								objBean.categoryName = (!jData1.isNull("name") ? jData1.getString("name") : "");
								// The flag is compared as text and case-sensitively, so only a
								// value whose text is exactly true counts as selected, and "TRUE"
								// or a missing value gives false.
								objBean.selected = (!jData1.isNull("selected") ? jData1.getString("selected").equals("true") : false);
								objBean.hasSubCategories = (!jData1.isNull("hasSub") ? jData1.getBoolean("hasSub") : false);
								objBean.parentId = (!jData1.isNull("parentId") ? jData1.getString("parentId") : "");
								// A missing sort value becomes 0, so such rows share the same sort
								// key.
								objBean.sort = !jData1.isNull("sort") ? jData1.getInt("sort") : 0;
								objList.add(objBean);
							}
						}
					}
					// callback to interface for response process
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.GetInterestsV2, Const.API_RESULT.SUCCESS, GetInterestsV2API.this);
				} else {
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.GetInterestsV2, Const.API_RESULT.FAIL, GetInterestsV2API.this);
				}

			} catch (Exception e) {
				com.zalriza.mossapp.util.Log.error("GetInterestsV2 Process", e);
				e.printStackTrace();
			}
		};

		// No parsing happens on failure, so objList is left as it was and the listener receives
		// FAIL tagged with Const.GetInterestsV2.
		@Override
		public void onFailure(Throwable arg0, org.json.JSONObject response) {
			com.zalriza.mossapp.util.Log.print(getClass() + " GetInterestsV2 RESPONSE ::: " + response);
			super.onFailure(arg0, response);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.GetInterestsV2, Const.API_RESULT.FAIL, GetInterestsV2API.this);
		};
	};

}
