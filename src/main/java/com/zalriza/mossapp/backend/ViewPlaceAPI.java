/*
 * Loads the details of the logged-in user's place by posting token, language and user id to the
 * backend. The response handler turns each entry of the "result" array into a PlaceBean held in
 * the public objBean field and then reports SUCCESS or FAIL to the listener with this object. No
 * progress dialog is shown here, so any waiting indicator is up to the caller. Each text field is
 * normalised so that callers see an empty string rather than null or the text "null".
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ViewPlaceAPI {
	private Context context;
	public ResponseListener responseListener;

    /**
     * Replaced with a new bean for each result entry and left unchanged when no entry arrives, so
     * it is null if the first response has an empty result array.
     */
    public PlaceBean objBean;

	public ViewPlaceAPI(Context context, ResponseListener responseListener) {
		this.context = context;
		this.responseListener = responseListener;
	}
	
	public void callApi() {
		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);
		params.put("f", Const.ViewPlace);
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// Uses the stored language preference, or the app's language string resource when none is
		// saved yet.
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
        // A missing id preference is sent as the string "0".
        params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
        service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}
	
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " ViewPlace RESPONSE ::: "+response);
			super.onSuccess(statusCode, response);
			try {
                JSONArray jsonArray;
                // A missing key or a JSON null for "result" both take the FAIL branch, because
                // isNull is true in either case.
                if(!response.isNull("result")) {
                    jsonArray = response.getJSONArray("result");
                    // Each pass builds a fresh bean and assigns it to objBean right away, so with
                    // several entries only the last one survives.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        objBean = new PlaceBean();
                        // The integer fields (place id and both category ids) fall back to 0 when
                        // null or missing; a non-numeric value makes getInt throw, which ends
                        // parsing.
                        objBean.place_id = !obj.isNull("placeId") ? obj.getInt("placeId") : 0;
                        // Each text field follows the same rule: a JSON null or missing key gives
                        // "", a value equal to "null" in any case gives "", and anything else is
                        // kept as is. For example "name":"NULL" gives "" while "name":"Cafe" gives
                        // "Cafe".
                        objBean.name = !obj.isNull("name") ? (obj.getString("name").equalsIgnoreCase("null")) ? "" : obj.getString("name") : "";
                        objBean.description = !obj.isNull("description") ? (obj.getString("description").equalsIgnoreCase("null")) ? "" : obj.getString("description") : "";
                        objBean.primaryCategoryId = !obj.isNull("primaryCategoryId") ? obj.getInt("primaryCategoryId") : 0;
                        objBean.primaryCategoryName = !obj.isNull("primaryCategoryName") ? (obj.getString("primaryCategoryName").equalsIgnoreCase("null")) ? "" : obj.getString("primaryCategoryName") : "";
                        objBean.secondaryCategoryId = !obj.isNull("secondaryCategoryId") ? obj.getInt("secondaryCategoryId") : 0;
                        objBean.secondaryCategoryName = !obj.isNull("secondaryCategoryName") ? (obj.getString("secondaryCategoryName").equalsIgnoreCase("null")) ? "" : obj.getString("secondaryCategoryName") : "";
                        objBean.vatNumber = !obj.isNull("vatNumber") ? (obj.getString("vatNumber").equalsIgnoreCase("null")) ? "" : obj.getString("vatNumber") : "";
                        objBean.website = !obj.isNull("website") ? (obj.getString("website").equalsIgnoreCase("null")) ? "" : obj.getString("website") : "";
                        objBean.address = !obj.isNull("address") ? (obj.getString("address").equalsIgnoreCase("null")) ? "" : obj.getString("address") : "";
                        objBean.zip = !obj.isNull("zip") ? (obj.getString("zip").equalsIgnoreCase("null")) ? "" : obj.getString("zip") : "";
                        objBean.city = !obj.isNull("city") ? (obj.getString("city").equalsIgnoreCase("null")) ? "" : obj.getString("city") : "";
                        // Coordinates are kept as text, not parsed into numbers, so an empty
                        // string means no position was sent.
                        objBean.latitude = !obj.isNull("latitude") ? (obj.getString("latitude").equalsIgnoreCase("null")) ? "" : obj.getString("latitude") : "";
                        objBean.longitude = !obj.isNull("longitude") ? (obj.getString("longitude").equalsIgnoreCase("null")) ? "" : obj.getString("longitude") : "";
                        objBean.contactPerson = !obj.isNull("contactPerson") ? (obj.getString("contactPerson").equalsIgnoreCase("null")) ? "" : obj.getString("contactPerson") : "";
                        objBean.phoneNumber = !obj.isNull("phoneNumber") ? (obj.getString("phoneNumber").equalsIgnoreCase("null")) ? "" : obj.getString("phoneNumber") : "";
                        objBean.email = !obj.isNull("email") ? (obj.getString("email").equalsIgnoreCase("null")) ? "" : obj.getString("email") : "";
                        objBean.placePicture1 = !obj.isNull("placePicture1") ? (obj.getString("placePicture1").equalsIgnoreCase("null")) ? "" : obj.getString("placePicture1") : "";
                        objBean.placePicture2 = !obj.isNull("placePicture2") ? (obj.getString("placePicture2").equalsIgnoreCase("null")) ? "" : obj.getString("placePicture2") : "";
                        objBean.placePicture3 = !obj.isNull("placePicture3") ? (obj.getString("placePicture3").equalsIgnoreCase("null")) ? "" : obj.getString("placePicture3") : "";
                        objBean.picturePath = !obj.isNull("picturePath") ? (obj.getString("picturePath").equalsIgnoreCase("null")) ? "" : obj.getString("picturePath") : "";
                        // Read from the key "sellThroughApp", which differs from the field name,
                        // and defaults to false when null or missing.
                        objBean.sellThroughMosh = !obj.isNull("sellThroughApp") ? obj.getBoolean("sellThroughApp"): false;
                        // The price is kept as a string, so callers must parse it themselves and
                        // handle "" when it is absent.
                        objBean.defaultShippingPrice = !obj.isNull("defaultShippingPrice") ? (obj.getString("defaultShippingPrice").equalsIgnoreCase("null")) ? "" : obj.getString("defaultShippingPrice") : "";
                        objBean.shippingPolicy = !obj.isNull("shippingPolicy") ? (obj.getString("shippingPolicy").equalsIgnoreCase("null")) ? "" : obj.getString("shippingPolicy") : "";
                        objBean.shippingTime = !obj.isNull("shippingTime") ? (obj.getString("shippingTime").equalsIgnoreCase("null")) ? "" : obj.getString("shippingTime") : "";
                        objBean.returnPolicy = !obj.isNull("returnPolicy") ? (obj.getString("returnPolicy").equalsIgnoreCase("null")) ? "" : obj.getString("returnPolicy") : "";
                        // Each weekday's opening hours are stored as the server sends them, with
                        // no parsing of times.
                        objBean.openingHoursMonday = !obj.isNull("openingHoursMonday") ? (obj.getString("openingHoursMonday").equalsIgnoreCase("null")) ? "" : obj.getString("openingHoursMonday") : "";
                        objBean.openingHoursTuesday = !obj.isNull("openingHoursTuesday") ? (obj.getString("openingHoursTuesday").equalsIgnoreCase("null")) ? "" : obj.getString("openingHoursTuesday") : "";
                        objBean.openingHoursWednesday = !obj.isNull("openingHoursWednesday") ? (obj.getString("openingHoursWednesday").equalsIgnoreCase("null")) ? "" : obj.getString("openingHoursWednesday") : "";
                        objBean.openingHoursThurs = !obj.isNull("openingHoursThurs") ? (obj.getString("openingHoursThurs").equalsIgnoreCase("null")) ? "" : obj.getString("openingHoursThurs") : "";
                        objBean.openingHoursFriday = !obj.isNull("openingHoursFriday") ? (obj.getString("openingHoursFriday").equalsIgnoreCase("null")) ? "" : obj.getString("openingHoursFriday") : "";
                        objBean.openingHoursSaturday = !obj.isNull("openingHoursSaturday") ? (obj.getString("openingHoursSaturday").equalsIgnoreCase("null")) ? "" : obj.getString("openingHoursSaturday") : "";
                        objBean.openingHoursSunday = !obj.isNull("openingHoursSunday") ? (obj.getString("openingHoursSunday").equalsIgnoreCase("null")) ? "" : obj.getString("openingHoursSunday") : "";
                        objBean.statistic1 = !obj.isNull("statistic1") ? (obj.getString("statistic1").equalsIgnoreCase("null")) ? "" : obj.getString("statistic1") : "";
                        objBean.statistic2 = !obj.isNull("statistic2") ? (obj.getString("statistic2").equalsIgnoreCase("null")) ? "" : obj.getString("statistic2") : "";
                        objBean.statistic3 = !obj.isNull("statistic3") ? (obj.getString("statistic3").equalsIgnoreCase("null")) ? "" : obj.getString("statistic3") : "";
                        objBean.statistic4 = !obj.isNull("statistic4") ? (obj.getString("statistic4").equalsIgnoreCase("null")) ? "" : obj.getString("statistic4") : "";
                    }

                    // Reports SUCCESS even when the result array is empty, in which case objBean
                    // is not updated.
                    responseListener.onResponce(Const.ViewPlace, Const.API_RESULT.SUCCESS, ViewPlaceAPI.this);
                } else {
                    responseListener.onResponce(Const.ViewPlace, Const.API_RESULT.FAIL, ViewPlaceAPI.this);
                }
            } catch (Exception e) {
                // If a getter throws partway through, objBean already holds the partly filled bean
                // and the listener is not called.
                Log.error("ViewPlace Process", e);
				e.printStackTrace();
			}
		}

		// Reports FAIL without touching objBean, so it keeps whatever an earlier successful call
		// left there.
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " ViewPlace RESPONSE ::: "+errorResponse);
			super.onFailure(e, errorResponse);
			responseListener.onResponce(Const.ViewPlace, Const.API_RESULT.FAIL, ViewPlaceAPI.this);
		}
	};
	
}
