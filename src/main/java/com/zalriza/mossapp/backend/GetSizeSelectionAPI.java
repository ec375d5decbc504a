/*
 * Fetches the size options for one size category from the backend and flattens them into a list of
 * ValueBean entries. callApi shows a non-cancelable progress dialog, builds a POST with the
 * function code, category id, language, user token and user id read from preferences, and hands it
 * to BackendAPIService with ApiListener as the reply handler. When the reply arrives, ApiListener
 * dismisses the dialog, fills objList from the sizes arrays in result, and reports SUCCESS or FAIL
 * to the ResponseListener, passing this instance so the caller can read objList.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.ValueBean;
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

public class GetSizeSelectionAPI {

	private Context context;
	private CustomDialog _customDialog;
	private String sizeCategoryId;
	public ResponseListener responseListener;
	/**
	 * Stays null until a reply with a non-null result arrives, and a FAIL reply leaves it
	 * unchanged, so callers should check the reported result before reading it.
	 */
	public ArrayList<ValueBean> objList = null;
	private ValueBean objBean=null;
	public GetSizeSelectionAPI(Context context, ResponseListener listener, String sizeCategoryId) {
		this.context = context;
		this.responseListener = listener;
		this.sizeCategoryId = sizeCategoryId;
	}
	public void callApi() {
		// The dialog is created once per instance and reused if callApi runs again.
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}

		_customDialog.setCancelable(false);
		_customDialog.show();
		RequestParams params = new RequestParams();
		BackendAPIService services = new BackendAPIService(context);
		params.put("f", Const.GetSizeSelection);
		params.put("sizeCategoryId", sizeCategoryId);
		// When no language preference is stored, the app's language string resource is sent
		// instead; a missing user id is sent as "0".
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		services.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " GetSizeSelection" + " RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			try {
				// For example, result [{"sizes":[{"sizeId":3,"sizeLabel":"M"}]},{}] gives one bean
				// with id 3, name "M" and selected false, and the element without sizes adds
				// nothing.
				if (!response.isNull("result")) {
					objList = new ArrayList<ValueBean>();
					JSONArray resultArray = response.getJSONArray("result");
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject obj = resultArray.getJSONObject(i);
						if(!obj.isNull("sizes")){
							JSONArray sizeResultArray = obj.getJSONArray("sizes");
							for(int j=0;j<sizeResultArray.length();j++){
								JSONObject obj2 = sizeResultArray.getJSONObject(j);
								objBean = new ValueBean();
								// Missing or null fields fall back to 0, "" and false, so a
								// partial entry is still added rather than skipped.
								objBean.id = !obj2.isNull("sizeId") ? obj2.getInt("sizeId") : 0;
								objBean.name = !obj2.isNull("sizeLabel") ? obj2.getString("sizeLabel") : "";
								objBean.selected = !obj2.isNull("selected") ? obj2.getBoolean("selected") : false;
								objList.add(objBean);
							}
						}
					}
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.GetSizeSelection, Const.API_RESULT.SUCCESS,GetSizeSelectionAPI.this);
				} else {
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.GetSizeSelection, Const.API_RESULT.FAIL,GetSizeSelectionAPI.this);
				}
			} catch (Exception ex) {
				// If parsing throws, for example because result is not an array, the error is only
				// logged and the listener is not called, though the dialog was already dismissed
				// above.
				Log.error("GetSizeSelection Process", ex);
				ex.printStackTrace();
			}
		}

		// Network or HTTP errors come here and are reported as FAIL with objList left as it was.
		public void onFailure(Throwable error, JSONObject errorResponse) {
			Log.print(getClass() + " GetSizeSelection" + " RESPONSE ::: " + errorResponse);
			super.onFailure(error, errorResponse);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.GetSizeSelection, Const.API_RESULT.FAIL,GetSizeSelectionAPI.this);
		}
	};
}
