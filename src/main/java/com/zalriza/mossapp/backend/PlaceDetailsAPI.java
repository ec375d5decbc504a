/*
 * Loads the full details of one place, chosen by id, and delivers them as a PlaceBean. callApi
 * shows a non-cancelable CustomDialog, then posts the PlaceDetails function with the place id,
 * language, user token and user id through BackendAPIService, using ApiListener as the handler.
 * ApiListener closes the dialog and maps each field of the reply into objBean, filling in defaults
 * for absent values. It then calls onResponce with SUCCESS or FAIL and this instance, from which
 * the listener reads objBean. Both callbacks close the dialog before anything else can fail.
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

public class PlaceDetailsAPI {


	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	/**
	 * Set once in the constructor and sent with every request this instance makes.
	 */
	private int placeId;
	/**
	 * Null until a reply with a non-null result has been parsed; each parsed entry replaces it
	 * with a new bean.
	 */
	public PlaceBean objBean;

	public PlaceDetailsAPI(Context ctx, ResponseListener listener, int placeId) {
		this.context = ctx;
		this.responseListener = listener;
		this.placeId = placeId;
	}

	public void callApi() {

		// Show Dialog
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		// Because it is non-cancelable the user cannot close it; only the callbacks below dismiss
		// it.
		_customDialog.setCancelable(false);
		_customDialog.show();
		
		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);
		
		params.put("f", Const.PlaceDetails);
		// The place id is sent as a decimal string, for example 57 becomes "57".
		params.put("placeId", ""+placeId);
		params.put("language",Pref.getValue(context, "PREF_LANGUAGE",context.getString(R.string.language)));
		params.put("userToken",Pref.getValue(context, "PREF_USER_TOKEN",""));
		params.put("userId",""+Pref.getValue(context, "PREF_USER_ID",0));
		
		service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);

	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject respJson) {

			Log.print(getClass() + " PlaceDetails RESPONSE ::: " + respJson);
			super.onSuccess(statusCode, respJson);

			// Cancel Progress Dialog
			if (_customDialog != null && _customDialog.isShowing()) {
				// Dismissing before parsing means the dialog closes even when parsing throws and
				// the catch block skips onResponce.
				_customDialog.dismiss();
			}

			try {

				if (!respJson.isNull("result")) {

					JSONArray jsonRoot = respJson.getJSONArray("result");
					JSONObject jsonObject;

					// Each entry builds a fresh PlaceBean into the same field, so with several
					// entries only the last one survives. An empty array leaves objBean as it was,
					// which is null on first use.
					for (int i = 0; i < jsonRoot.length(); i++) {

						jsonObject = jsonRoot.getJSONObject(i);

						objBean = new PlaceBean();
						// Int fields use getInt, which accepts numbers or numeric strings; a
						// non-numeric value throws and sends the whole reply to the catch block.
						// Absent or null keys give 0 for ints and an empty string for text.
						objBean.place_id = !jsonObject.isNull("placeId") ? jsonObject.getInt("placeId") : 0;
						objBean.name = !jsonObject.isNull("name") ? jsonObject.getString("name") : "";
						objBean.description = !jsonObject.isNull("description") ? jsonObject.getString("description") : "";
						objBean.primaryCategoryId = !jsonObject.isNull("primaryCategoryId") ? jsonObject.getInt("primaryCategoryId") : 0;
						objBean.secondaryCategoryId = !jsonObject.isNull("secondaryCategoryId") ? jsonObject.getInt("secondaryCategoryId") : 0;
						objBean.vatNumber = !jsonObject.isNull("vatNumber") ? jsonObject.getString("vatNumber") : "";
						objBean.website = !jsonObject.isNull("website") ? jsonObject.getString("website") : "";
						objBean.address = !jsonObject.isNull("address") ? jsonObject.getString("address") : "";
						objBean.zip = !jsonObject.isNull("zip") ? jsonObject.getString("zip") : "";
						objBean.city = !jsonObject.isNull("city") ? jsonObject.getString("city") : "";
						objBean.latitude = !jsonObject.isNull("latitude") ? jsonObject.getString("latitude") : "";
						objBean.longitude = !jsonObject.isNull("longitude") ? jsonObject.getString("longitude") : "";
						objBean.contactPerson = !jsonObject.isNull("contactPerson") ? jsonObject.getString("contactPerson") : "";
						objBean.phoneNumber = !jsonObject.isNull("phoneNumber") ? jsonObject.getString("phoneNumber") : "";
						objBean.email = !jsonObject.isNull("email") ? jsonObject.getString("email") : "";
						objBean.placePicture1 = !jsonObject.isNull("placePicture1") ? jsonObject.getString("placePicture1") : "";
						objBean.placePicture2 = !jsonObject.isNull("placePicture2") ? jsonObject.getString("placePicture2") : "";
						objBean.placePicture3 = !jsonObject.isNull("placePicture3") ? jsonObject.getString("placePicture3") : "";
						objBean.picturePath = !jsonObject.isNull("picturePath") ? jsonObject.getString("picturePath") : "";
						// hidden and userFollowsPlace use getBoolean and default to false when the
						// key is absent or null.
						objBean.hidden = !jsonObject.isNull("hidden") ? jsonObject.getBoolean("hidden") : false;
						objBean.created = !jsonObject.isNull("created") ? jsonObject.getString("created") : "";
						objBean.updated = !jsonObject.isNull("updated") ? jsonObject.getString("updated") : "";
						objBean.userFollowsPlace = !jsonObject.isNull("userFollowsPlace") ? jsonObject.getBoolean("userFollowsPlace") : false;
						objBean.openingHoursMonday = !jsonObject.isNull("openingHoursMonday") ? jsonObject.getString("openingHoursMonday") : "";
						objBean.openingHoursTuesday = !jsonObject.isNull("openingHoursTuesday") ? jsonObject.getString("openingHoursTuesday") : "";
						objBean.openingHoursWednesday = !jsonObject.isNull("openingHoursWednesday") ? jsonObject.getString("openingHoursWednesday") : "";
						objBean.openingHoursThurs = !jsonObject.isNull("openingHoursThurs") ? jsonObject.getString("openingHoursThurs") : "";
						objBean.openingHoursFriday = !jsonObject.isNull("openingHoursFriday") ? jsonObject.getString("openingHoursFriday") : "";
						objBean.openingHoursSaturday = !jsonObject.isNull("openingHoursSaturday") ? jsonObject.getString("openingHoursSaturday") : "";
						objBean.openingHoursSunday = !jsonObject.isNull("openingHoursSunday") ? jsonObject.getString("openingHoursSunday") : "";
						objBean.shippingTime = !jsonObject.isNull("shippingTime") ? jsonObject.getString("shippingTime") : "";
						objBean.shippingPolicy = !jsonObject.isNull("shippingPolicy") ? jsonObject.getString("shippingPolicy") : "";
						objBean.returnPolicy = !jsonObject.isNull("returnPolicy") ? jsonObject.getString("returnPolicy") : "";
						objBean.primaryCategoryName = !jsonObject.isNull("primaryCategoryName") ? jsonObject.getString("primaryCategoryName") : "";
						objBean.secondaryCategoryName = !jsonObject.isNull("secondaryCategoryName") ? jsonObject.getString("secondaryCategoryName") : "";						

					}// ENDOF for (int i = 0; i < jsonRoot.length(); i++)

					// Cancel Progress Dialog
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}

					// SUCCESS is reported whenever result is non-null, even if the array was empty
					// and objBean was not rebuilt.
					responseListener.onResponce(Const.PlaceDetails,
							Const.API_RESULT.SUCCESS, PlaceDetailsAPI.this);

				} else {// ENDOF if (!respJson.isNull("result"))

					// Cancel Progress Dialog
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}

					responseListener.onResponce(Const.PlaceDetails,
							Const.API_RESULT.FAIL, PlaceDetailsAPI.this);
				}

			} catch (Exception e) {

				// The error is logged but onResponce is not called, so the caller gets no FAIL for
				// malformed data.
				Log.error("PlaceDetails Process ", e);
				e.printStackTrace();
			}

		}// ENDOF onSuccess

		// When Error
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " PlaceDetails RESPONSE ::: "
					+ errorResponse);
			super.onFailure(e, errorResponse);

			// Cancel Progress Dialog
			if (_customDialog != null && _customDialog.isShowing()) {
				// A network or HTTP error closes the dialog and reports FAIL, leaving objBean as
				// it was.
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.PlaceDetails,
					Const.API_RESULT.FAIL, PlaceDetailsAPI.this);
		}

	};// ENDOF JsonHttpResponseHandler

}// Eof
