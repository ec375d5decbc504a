/*
 * Fetches one place's stored details so they can be edited. callApi shows a non-cancelable
 * progress dialog and posts the place id, the stored language, the user token and the user id
 * through BackendAPIService; ApiListener handles the asynchronous reply. On success the handler
 * copies each record of the "result" array into a new PlaceBean held in objBean and reports
 * SUCCESS to the listener. A missing or null "result", or a transport failure, reports FAIL.
 * Callers read objBean from the instance handed back to onResponce.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class EditPlaceAPI 
{
	private Context context;
	public ResponseListener responseListener;
	/**
	 * Created on the first callApi and reused by later calls on the same instance.
	 */
	private CustomDialog _customDialog;

	private String placeId;
	/**
	 * Stays null until a reply whose "result" array holds at least one record has been parsed.
	 */
	public PlaceBean objBean;
	
	public EditPlaceAPI(Context context,ResponseListener listener,String placeId) {
		this.context = context;
		this.responseListener = listener;
		this.placeId = placeId;
	}
	
	public void callApi()
	{
		// setCancelable(false) keeps the user from closing the dialog while the request is in
		// flight; every handler path dismisses it.
		if(_customDialog == null)
			_customDialog = new CustomDialog(context);
		
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService apiService = new BackendAPIService(context);
		params.put("f", Const.EditPlace);
		params.put("placeId", String.valueOf(placeId));
		// Falls back to the app's language string resource when no language has been stored.
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		// Unset preferences send an empty token and user id 0 rather than leaving the keys out.
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		// Returns at once; the result arrives later in ApiListener.
		apiService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}
	
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler()
	{
		public void onSuccess(int statusCode, JSONObject result)
		{
			super.onSuccess(statusCode, result);
			
			// Closed before parsing so the dialog goes away even if the parsing below throws.
			if(_customDialog != null)
			  if(_customDialog.isShowing()) _customDialog.dismiss();
			try
			{
				// isNull is true both for an absent key and for JSON null, so either case takes
				// the FAIL branch.
				if(!result.isNull("result"))
				{
					JSONArray records = result.getJSONArray("result");
					
					// Each record builds a fresh PlaceBean, so objBean holds the last record when
					// the loop ends; an empty array leaves objBean as it was and still reports
					// SUCCESS.
					for(int i=0;i<records.length();i++)
					{
						JSONObject jObj = records.getJSONObject(i);
						
						objBean = new PlaceBean();
						// Every field falls back when its key is absent or null: 0 for ids, "" for
						// text, false for flags. A value of the wrong type makes getInt or
						// getBoolean throw, which jumps to the catch below.
						objBean.place_id = !jObj.isNull("placeId") ? jObj.getInt("placeId") : 0;
						objBean.name = !jObj.isNull("name") ? jObj.getString("name") : "";
						objBean.description = !jObj.isNull("description") ? jObj.getString("description") : "";
						objBean.primaryCategoryId = !jObj.isNull("primaryCategoryId") ? jObj.getInt("primaryCategoryId") : 0;
						objBean.primaryCategoryName = !jObj.isNull("primaryCategoryName") ? jObj.getString("primaryCategoryName") : "";
						objBean.secondaryCategoryId = !jObj.isNull("secondaryCategoryId") ? jObj.getInt("secondaryCategoryId") : 0;
						objBean.secondaryCategoryName = !jObj.isNull("secondaryCategoryName") ? jObj.getString("secondaryCategoryName") : "";
						objBean.vatNumber = !jObj.isNull("vatNumber") ? jObj.getString("vatNumber") : "";
						objBean.website = !jObj.isNull("website") ? jObj.getString("website") : "";
						objBean.address = !jObj.isNull("address") ? jObj.getString("address") : "";
						objBean.zip = !jObj.isNull("zip") ? jObj.getString("zip") : "";
						objBean.city = !jObj.isNull("city") ? jObj.getString("city") : "";
						objBean.latitude = !jObj.isNull("latitude") ? jObj.getString("latitude") : "";
						objBean.longitude = !jObj.isNull("longitude") ? jObj.getString("longitude") : "";
						objBean.contactPerson = !jObj.isNull("contactPerson") ? jObj.getString("contactPerson") : "";
						// Unlike the other text fields, the phone country code defaults to "+45"
						// rather than "".
						objBean.countryCode = !jObj.isNull("phoneCountryCode") ? jObj.getString("phoneCountryCode") : "+45";
						objBean.phoneNumber = !jObj.isNull("phoneNumber") ? jObj.getString("phoneNumber") : "";
						objBean.email = !jObj.isNull("email") ? jObj.getString("email") : "";
						objBean.placePicture1 = !jObj.isNull("placePicture1") ? jObj.getString("placePicture1") : "";
						objBean.placePicture2 = !jObj.isNull("placePicture2") ? jObj.getString("placePicture2") : "";
						objBean.placePicture3 = !jObj.isNull("placePicture3") ? jObj.getString("placePicture3") : "";
						objBean.picturePath = !jObj.isNull("picturePath") ? jObj.getString("picturePath") : "";
						objBean.hidden = !jObj.isNull("hidden") ? jObj.getBoolean("hidden") : false;
						objBean.created = !jObj.isNull("created") ? jObj.getString("created") : "";
						// The "shippingTime" and "returnPolicy" keys are each read twice, so
						// defaultShippingTime equals shippingTime and defaultReturnPolicy equals
						// returnPolicy.
						objBean.defaultShippingTime = !jObj.isNull("shippingTime") ? jObj.getString("shippingTime") : "";
						objBean.defaultReturnPolicy = !jObj.isNull("returnPolicy") ? jObj.getString("returnPolicy") : "";
						objBean.updated = !jObj.isNull("updated") ? jObj.getString("updated") : "";
						objBean.sellThroughMosh = !jObj.isNull("sellThroughApp") ? jObj.getBoolean("sellThroughApp") : false;
						objBean.enableShipping = !jObj.isNull("shippingEnabled") ? jObj.getBoolean("shippingEnabled") : false;
						objBean.defaultShippingPrice = !jObj.isNull("defaultShippingPrice") ? jObj.getString("defaultShippingPrice") : "";
						objBean.shippingPolicy = !jObj.isNull("shippingPolicy") ? jObj.getString("shippingPolicy") : "";
						objBean.shippingTime = !jObj.isNull("shippingTime") ? jObj.getString("shippingTime") : "";
						objBean.returnPolicy = !jObj.isNull("returnPolicy") ? jObj.getString("returnPolicy") : "";
						objBean.openingHoursMonday = !jObj.isNull("openingHoursMonday") ? jObj.getString("openingHoursMonday") : "";
						objBean.openingHoursTuesday = !jObj.isNull("openingHoursTuesday") ? jObj.getString("openingHoursTuesday") : "";
						objBean.openingHoursWednesday = !jObj.isNull("openingHoursWednesday") ? jObj.getString("openingHoursWednesday") : "";
						objBean.openingHoursThurs = !jObj.isNull("openingHoursThurs") ? jObj.getString("openingHoursThurs") : "";
						objBean.openingHoursFriday = !jObj.isNull("openingHoursFriday") ? jObj.getString("openingHoursFriday") : "";
						objBean.openingHoursSaturday = !jObj.isNull("openingHoursSaturday") ? jObj.getString("openingHoursSaturday") : "";
						objBean.openingHoursSunday = !jObj.isNull("openingHoursSunday") ? jObj.getString("openingHoursSunday") : "";
					}
					
					// The dialog was already dismissed above, so the isShowing guard makes this a
					// no-op.
					if(_customDialog != null)
						  if(_customDialog.isShowing()) _customDialog.dismiss();
					
					responseListener.onResponce(Const.EditPlace, Const.API_RESULT.SUCCESS, EditPlaceAPI.this);
				}
				else
				{
					if(_customDialog != null)
						  if(_customDialog.isShowing()) _customDialog.dismiss();
					responseListener.onResponce(Const.EditPlace, Const.API_RESULT.FAIL, EditPlaceAPI.this);				
				}
			}
			catch(Exception e)
			{
				// A parse error is logged here after the dialog is closed; no listener callback is
				// made on this path.
				Log.error("EditPlace Process", e);
				e.printStackTrace();
			}
		}
		
		// Called on a network or HTTP error. It logs the error body, closes the dialog and reports
		// FAIL.
		public void onFailure(Throwable e, JSONObject errorResponse) 
		{
			Log.print(getClass() + " EditPlace RESPONSE ::: " + errorResponse);		
			super.onFailure(e, errorResponse);
			
			if(_customDialog != null)
			  if(_customDialog.isShowing()) _customDialog.dismiss();
			
			responseListener.onResponce(Const.EditPlace, Const.API_RESULT.FAIL, EditPlaceAPI.this);
		}
	};

}
