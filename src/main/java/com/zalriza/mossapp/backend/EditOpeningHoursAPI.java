/*
 * Retrieves a place's weekly opening hours so they can be edited, and returns them through a
 * ResponseListener. callApi shows a non-cancelable dialog and posts the place id plus the stored
 * user token and id through BackendAPIService, without a language parameter. ApiListener turns
 * each "result" entry into an OpeningHoursBean and keeps the last one in objBean. It then calls
 * responseListener with Const.EditOpeningHours and this instance, as SUCCESS or FAIL.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.OpeningHoursBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class EditOpeningHoursAPI {

	/**
	 * Built on the first callApi and reused; the response callbacks close it.
	 */
	private CustomDialog			_customDialog;
	private Context					context;
	public ResponseListener			responseListener;
	/**
	 * Written only in onSuccess; null until a non-empty result arrives.
	 */
	public OpeningHoursBean objBean;
	/**
	 * Held as a string here, although the parsed bean stores placeId as an int.
	 */
	private String placeId;

	/**
	 * The id argument is the place id sent with the request.
	 */
	public EditOpeningHoursAPI(Context _context, ResponseListener _responseListener, String id) {
		context = _context;
		responseListener = _responseListener;
		placeId = id;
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

		params.put("f", Const.EditOpeningHours);
		params.put("placeId", placeId);
		// An empty token and user id 0 are sent when no preferences are stored.
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

		// Returns immediately; the dialog stays up until a callback dismisses it.
		ws.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);

	}

	JsonHttpResponseHandler	ApiListener	= new JsonHttpResponseHandler() {

											@Override
											public void onSuccess(int statusCode, JSONObject response) {
												Log.print(this.getClass() + " " + "EditOpeningHours" + " RESPONSE ::: " + response);
												super.onSuccess(statusCode, response);
												// Closed before parsing, so a parse error still
												// leaves no dialog on screen.
												if (_customDialog != null && _customDialog.isShowing()) {
													_customDialog.dismiss();
												}

												try {

													// A missing or JSON-null "result" key reports FAIL.
													if (response.isNull("result") == false) {

														JSONArray array = response.getJSONArray("result");

														// Later entries overwrite earlier ones; an empty
														// array reports SUCCESS with objBean untouched.
														for (int i = 0; i < array.length(); i++) {

															JSONObject jsonObj = array.getJSONObject(i);

															objBean = new OpeningHoursBean();

															// placeId is read as an int, 0 when absent; a
															// non-numeric value throws into the catch block.
															objBean.placeId = jsonObj.isNull("placeId") == false ? jsonObj.getInt("placeId") : 0;
															// Times are kept as the server's raw strings, empty
															// when a day's key is missing or null; no format is
															// checked here.
															objBean.mondayOpen = jsonObj.isNull("mondayOpen") == false ? jsonObj.getString("mondayOpen") : "";
															objBean.mondayClose = jsonObj.isNull("mondayClose") == false ? jsonObj.getString("mondayClose") : "";
															objBean.tuesdayOpen = jsonObj.isNull("tuesdayOpen") == false ? jsonObj.getString("tuesdayOpen") : "";
															objBean.tuesdayClose = jsonObj.isNull("tuesdayClose") == false ? jsonObj.getString("tuesdayClose") : "";
															objBean.wednesdayOpen = jsonObj.isNull("wednesdayOpen") == false ? jsonObj.getString("wednesdayOpen") : "";
															objBean.wednesdayClose = jsonObj.isNull("wednesdayClose") == false ? jsonObj.getString("wednesdayClose") : "";
															objBean.thursdayOpen = jsonObj.isNull("thursdayOpen") == false ? jsonObj.getString("thursdayOpen") : "";
															objBean.thursdayClose = jsonObj.isNull("thursdayClose") == false ? jsonObj.getString("thursdayClose") : "";
															objBean.fridayOpen = jsonObj.isNull("fridayOpen") == false ? jsonObj.getString("fridayOpen") : "";
															objBean.fridayClose = jsonObj.isNull("fridayClose") == false ? jsonObj.getString("fridayClose") : "";
															objBean.saturdayOpen = jsonObj.isNull("saturdayOpen") == false ? jsonObj.getString("saturdayOpen") : "";
															objBean.saturdayClose = jsonObj.isNull("saturdayClose") == false ? jsonObj.getString("saturdayClose") : "";
															objBean.sundayOpen = jsonObj.isNull("sundayOpen") == false ? jsonObj.getString("sundayOpen") : "";
															objBean.sundayClose = jsonObj.isNull("sundayClose") == false ? jsonObj.getString("sundayClose") : "";
															// Prints each entry's toString to standard output
															// with no newline.
															System.out.print(objBean);
														}

														if (_customDialog != null && _customDialog.isShowing()) {
															_customDialog.dismiss();
														}
														responseListener.onResponce(Const.EditOpeningHours, Const.API_RESULT.SUCCESS, EditOpeningHoursAPI.this);

													} else {

														if (_customDialog != null && _customDialog.isShowing()) {
															_customDialog.dismiss();
														}
														responseListener.onResponce(Const.EditOpeningHours, Const.API_RESULT.FAIL, EditOpeningHoursAPI.this);

													}
												} catch (Exception exception) {
													// The listener is not notified when parsing throws.
													Log.error("EditOpeningHours Process", exception);
													exception.printStackTrace();
												}
											}

											@Override
											public void onFailure(Throwable e, JSONObject errorResponse) {
												Log.print(this.getClass() + " " + "EditOpeningHours" + " RESPONSE ::: " + errorResponse);
												super.onFailure(e, errorResponse);
												if (_customDialog != null && _customDialog.isShowing()) {
													_customDialog.dismiss();
												}

												// The failure callback reports FAIL after closing
												// the dialog.
												responseListener.onResponce(Const.EditOpeningHours, Const.API_RESULT.FAIL, EditOpeningHoursAPI.this);

											}

										};

}
