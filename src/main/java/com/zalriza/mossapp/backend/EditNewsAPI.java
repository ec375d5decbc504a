/*
 * Loads a news entry's current data from the backend for editing and returns it through a
 * ResponseListener. callApi shows a non-cancelable dialog and posts the news id, the language and
 * the stored user credentials via BackendAPIService. ApiListener parses the "result" array into
 * objBean and reports SUCCESS or FAIL with Const.EditNews and this instance. Construct the object,
 * call callApi, then read objBean inside the listener callback.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.NewsBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class EditNewsAPI {

	/**
	 * Created lazily on the first callApi and reused afterwards.
	 */
	private CustomDialog	_customDialog;
	private Context			context;
	public ResponseListener	responseListener;
	/**
	 * Set only by onSuccess; holds the last element of "result", or stays null if none arrived.
	 */
	public NewsBean objBean;
	private String newsId;

	public EditNewsAPI(Context _context, ResponseListener _responseListener, String newsId) {
		context = _context;
		responseListener = _responseListener;
		this.newsId = newsId;
	}

	/**
	 * CALL API AFTER INITIALIZATION OF API CLASS.
	 */
	public void callApi() {

		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();
		
		RequestParams params = new RequestParams();
		BackendAPIService ws = new BackendAPIService(context);

		params.put("f", Const.EditNews);
		params.put("newsId", newsId);
		// Falls back to R.string.language for the language, an empty token and user id 0 when no
		// preferences are stored.
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

		// Asynchronous; the result arrives later in ApiListener.
		ws.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);

	}

	JsonHttpResponseHandler	ApiListener	= new JsonHttpResponseHandler() {

											@Override
											public void onSuccess(int statusCode, JSONObject response) {

												super.onSuccess(statusCode, response);

												
												// Dismissed before parsing, so the dialog closes
												// even if parsing throws.
												if (_customDialog != null && _customDialog.isShowing()) {
													_customDialog.dismiss();
												}

												System.out.println(" Response EditNews::: " + response);
												
												try {

													// A missing or JSON-null "result" reports FAIL; an
													// empty array still reports SUCCESS with objBean
													// unchanged.
													if (response.isNull("result") == false) {

														JSONArray array = response.getJSONArray("result");

														// Each element overwrites objBean, so only the last
														// entry survives.
														for (int i = 0; i < array.length(); i++) {

															JSONObject jsonObj = array.getJSONObject(i);

															objBean = new NewsBean();

															objBean.newsId = jsonObj.isNull("newsId") == false ? jsonObj.getInt("newsId") : 0;
															// placeId stays a string and defaults to "0" rather
															// than "", while newsId is read as an int that
															// defaults to 0.
															objBean.placeId = jsonObj.isNull("placeId") == false ? jsonObj.getString("placeId") : "0";
															objBean.newsHeadline = jsonObj.isNull("headline") == false ? jsonObj.getString("headline") : "";
															objBean.newsDescription = jsonObj.isNull("description") == false ? jsonObj.getString("description") : "";
															objBean.startDate = jsonObj.isNull("startDate") == false ? jsonObj.getString("startDate") : "";
															objBean.newsEndDate = jsonObj.isNull("endDate") == false ? jsonObj.getString("endDate") : "";
															objBean.newsPicture1 = jsonObj.isNull("newsPicture1") == false ? jsonObj.getString("newsPicture1") : "";
															objBean.newsPicture_2 = jsonObj.isNull("newsPicture2") == false ? jsonObj.getString("newsPicture2") : "";
															objBean.newsPicture_3 = jsonObj.isNull("newsPicture3") == false ? jsonObj.getString("newsPicture3") : "";
															objBean.picturePath = jsonObj.isNull("newsPicturePath") == false ? jsonObj.getString("newsPicturePath") : "";
															// getBoolean accepts JSON booleans and the strings
															// "true" or "false" in any case; other values throw
															// and land in the catch block.
															objBean.followersOnly = jsonObj.isNull("followersOnly") == false ? jsonObj.getBoolean("followersOnly") : false;
															objBean.placeAtTop = jsonObj.isNull("placeAtTop") == false ? jsonObj.getBoolean("placeAtTop") : false;
															objBean.hidden = jsonObj.isNull("hidden") == false ? jsonObj.getBoolean("hidden") : false;
															objBean.newsCreated = jsonObj.isNull("newsCreated") == false ? jsonObj.getString("newsCreated") : "";
															objBean.createdBy = jsonObj.isNull("createdBy") == false ? jsonObj.getString("createdBy") : "";															
															objBean.newsUpdated = jsonObj.isNull("newsUpdated") == false ? jsonObj.getString("newsUpdated") : "";															
															

														}

														if (_customDialog != null && _customDialog.isShowing()) {
															_customDialog.dismiss();
														}

														responseListener.onResponce(Const.EditNews, Const.API_RESULT.SUCCESS, EditNewsAPI.this);

													} else {

														if (_customDialog != null && _customDialog.isShowing()) {
															_customDialog.dismiss();
														}

														responseListener.onResponce(Const.EditNews, Const.API_RESULT.FAIL, EditNewsAPI.this);

													}
												} catch (Exception exception) {
													// On a parse error the listener is never called.
													Log.error("EditNews Process", exception);
													exception.printStackTrace();
												}
											}

											@Override
											public void onFailure(Throwable e, JSONObject errorResponse) {
												Log.print(this.getClass() + " " + "EditNews" + " RESPONSE ::: " + errorResponse);
												super.onFailure(e, errorResponse);
												if (_customDialog != null && _customDialog.isShowing()) {
													_customDialog.dismiss();
												}

												// A transport or HTTP failure reports FAIL after the
												// dialog is closed.
												responseListener.onResponce(Const.EditNews, Const.API_RESULT.FAIL, EditNewsAPI.this);

											}

										};

}
