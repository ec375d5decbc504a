/*
 * Sends an edited place to the backend as one multipart POST and turns the reply into a user
 * record for the caller. The constructor shows a non-cancelable progress dialog and builds the
 * geocoding query from address, zip and city. doInBackground geocodes that text, then packs the
 * pictures, place fields, opening hours and the stored user token and id into a MultipartRequest
 * and runs it. onPostExecute dismisses the dialog, parses the JSON reply and calls the listener,
 * handing over the task itself so the listener can read lat, lng and objUserBean from it.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;

import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.bean.UserBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.timbago.timbago.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdatePlaceAPI extends AsyncTask<Void, Void, String> {
	public MultipartRequest multipartReq;
	/**
	 * Filled in onPostExecute from the reply; it stays null when the result array is empty or the
	 * call fails.
	 */
	public UserBean objUserBean;
	private CustomDialog _customDialog = null;
	private String response = "";
	private ResponseListener responseListener;
	private Context context;
	/**
	 * Both stay 0 when geocoding finds nothing, so the request then sends "0.0" for latitude and
	 * longitude.
	 */
	public double lng = 0, lat = 0;
	private PlaceBean objBean;
	/**
	 * Sent to the server as the openingHoursChanged field, as "true" or "false".
	 */
	private boolean isOpeninghourChange;
	/**
	 * Geocoding query with null parts dropped: address "Main St 1", zip "1000" and city "Town"
	 * give "Main St 1, 1000 Town", while only a zip of "1000" gives ", 1000".
	 */
	private String geoAddress;

	public UpdatePlaceAPI(Context context, PlaceBean placeBean, boolean isOpeninghourChange, ResponseListener listner) {
		// The field initializer has just set _customDialog to null, so every task creates its own
		// dialog here.
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		// The dialog appears as soon as the task is constructed, before execute is called, and is
		// dismissed only in onPostExecute.
		_customDialog.show();

		this.isOpeninghourChange = isOpeninghourChange;
		objBean = placeBean;
		this.context = context;
		this.responseListener = listner;
		geoAddress = (placeBean.address == null ? "" : placeBean.address)
				+ (placeBean.zip == null ? "" : ", " + placeBean.zip) + (placeBean.city == null ? "" : " " + placeBean.city);
	}

	@Override
	protected String doInBackground(Void... params) {
		// The catch takes Throwable, so a null objOpenHourBean or any network or encoding error
		// ends as an empty response, which onPostExecute reports as FAIL.
		try {
			// Geocoding runs here in doInBackground, off the thread that creates the task.
			Address addressResult = Utils.getLocationFromAddress(geoAddress, this.context);
			// lat and lng must be set before the latitude and longitude parts are added below,
			// because they are turned into strings at that point.
			if (addressResult != null) {
				lng = addressResult.getLongitude();
				lat = addressResult.getLatitude();
			}
			multipartReq = new MultipartRequest(context);
			// Each picture slot is sent only when a new bitmap is set; removing an existing
			// picture is signalled separately by the pictureNRemoved flags further down.
			if (objBean.bitmapImage1 != null)
				multipartReq.addBitmapImage("picture1", objBean.bitmapImage1);
			if (objBean.bitmapImage2 != null)
				multipartReq.addBitmapImage("picture2", objBean.bitmapImage2);
			if (objBean.bitmapImage3 != null)
				multipartReq.addBitmapImage("picture3", objBean.bitmapImage3);

			// The "f" part selects the backend operation; the profile and preferences calls post
			// to the same API_NAME endpoint with a different f value.
			multipartReq.addString("f", Const.UpdatePlace);
			multipartReq.addString("openingHoursChanged", String.valueOf(isOpeninghourChange));
			multipartReq.addString("placeId", String.valueOf(objBean.place_id));
			multipartReq.addString("name", objBean.name);
			multipartReq.addString("vat", objBean.vatNumber);
			multipartReq.addString("primaryCategoryId", String.valueOf(objBean.primaryCategoryId));
			multipartReq.addString("secondaryCategoryId", String.valueOf(objBean.secondaryCategoryId));
			multipartReq.addString("website", objBean.website);
			multipartReq.addString("contactPerson", objBean.contactPerson);
			multipartReq.addString("countryCode", String.valueOf(objBean.countryCode));
			multipartReq.addString("phoneNumber", objBean.phoneNumber);
			multipartReq.addString("email", objBean.email);
			multipartReq.addString("description", objBean.description);
			multipartReq.addString("sellThroughApp", String.valueOf(objBean.sellThroughMosh));
			multipartReq.addString("enableShipping", String.valueOf(objBean.enableShipping));
			multipartReq.addString("defaultShippingPrice", objBean.defaultShippingPrice);
			multipartReq.addString("address", objBean.address);
			multipartReq.addString("zip", objBean.zip);
			multipartReq.addString("city", objBean.city);
			multipartReq.addString("latitude", lat + "");
			multipartReq.addString("longitude", lng + "");
			multipartReq.addString("defaultShippingTime", objBean.defaultShippingTime);
			multipartReq.addString("defaultReturnPolicy", objBean.defaultReturnPolicy);
			multipartReq.addString("picture1Removed", String.valueOf(objBean.picture1Removed));
			multipartReq.addString("picture2Removed", String.valueOf(objBean.picture2Removed));
			multipartReq.addString("picture3Removed", String.valueOf(objBean.picture3Removed));

			multipartReq.addString("language", context.getString(R.string.language));

			// Each day's open and close time is sent as "" when unset, so the server always
			// receives all fourteen opening-hour parts.
			multipartReq.addString("openMon", objBean.objOpenHourBean.mondayOpen == null ? "" : objBean.objOpenHourBean.mondayOpen);
			multipartReq.addString("closeMon", objBean.objOpenHourBean.mondayClose == null ? "" : objBean.objOpenHourBean.mondayClose);
			multipartReq.addString("openTue", objBean.objOpenHourBean.tuesdayOpen == null ? "" : objBean.objOpenHourBean.tuesdayOpen);
			multipartReq.addString("closeTue", objBean.objOpenHourBean.tuesdayClose == null ? "" : objBean.objOpenHourBean.tuesdayClose);
			multipartReq.addString("openWed", objBean.objOpenHourBean.wednesdayOpen == null ? "" : objBean.objOpenHourBean.wednesdayOpen);
			multipartReq.addString("closeWed", objBean.objOpenHourBean.wednesdayClose == null ? "" : objBean.objOpenHourBean.wednesdayClose);
			multipartReq.addString("openThu", objBean.objOpenHourBean.thursdayOpen == null ? "" : objBean.objOpenHourBean.thursdayOpen);
			multipartReq.addString("closeThu", objBean.objOpenHourBean.thursdayClose == null ? "" : objBean.objOpenHourBean.thursdayClose);
			multipartReq.addString("openFri", objBean.objOpenHourBean.fridayOpen == null ? "" : objBean.objOpenHourBean.fridayOpen);
			multipartReq.addString("closeFri", objBean.objOpenHourBean.fridayClose == null ? "" : objBean.objOpenHourBean.fridayClose);
			multipartReq.addString("openSat", objBean.objOpenHourBean.saturdayOpen == null ? "" : objBean.objOpenHourBean.saturdayOpen);
			multipartReq.addString("closeSat", objBean.objOpenHourBean.saturdayClose == null ? "" : objBean.objOpenHourBean.saturdayClose);
			multipartReq.addString("openSun", objBean.objOpenHourBean.sundayOpen == null ? "" : objBean.objOpenHourBean.sundayOpen);
			multipartReq.addString("closeSun", objBean.objOpenHourBean.sundayClose == null ? "" : objBean.objOpenHourBean.sundayClose);

			// Authentication comes from stored preferences, not from the bean; with nothing stored
			// the token is "" and the id is "0".
			multipartReq.addString("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
			multipartReq.addString("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

			System.out.println("objBean.objOpenHourBean.mondayOpen :: " + objBean.objOpenHourBean.mondayOpen);
			System.out.println("objBean.objOpenHourBean.mondayClose :: " + objBean.objOpenHourBean.mondayClose);
			System.out.println("objBean.objOpenHourBean.tuesdayOpen :: " + objBean.objOpenHourBean.tuesdayOpen);
			System.out.println("objBean.objOpenHourBean.tuesdayClose :: " + objBean.objOpenHourBean.tuesdayClose);
			System.out.println("objBean.objOpenHourBean.wednesdayOpen :: " + objBean.objOpenHourBean.wednesdayOpen);
			System.out.println("objBean.objOpenHourBean.wednesdayClose :: " + objBean.objOpenHourBean.wednesdayClose);
			System.out.println("objBean.objOpenHourBean.thursdayOpen :: " + objBean.objOpenHourBean.thursdayOpen);

			// Blocks this background thread until the server answers; the returned string goes
			// unchanged to onPostExecute.
			response = multipartReq.execute(Const.API_HOST + Const.API_NAME);

		} catch (Throwable t) {
			t.printStackTrace();
			response = "";
		}
		return response;
	}

	@Override
	protected void onPostExecute(String responseResult) {
		super.onPostExecute(responseResult);

		try {
			// The dialog is closed first, so it goes away even when parsing below throws.
			if (_customDialog != null) {
				if (_customDialog.isShowing())
					_customDialog.dismiss();
			}

			// A null or empty result closes the dialog and reports FAIL to the listener.
			if (responseResult != null && !responseResult.equals("")) {
				JSONObject response = new JSONObject(responseResult);
				System.out.println("Update Place  Api Responer :: : " + response);
				// A reply without a result key, or with result set to JSON null, is reported as
				// FAIL.
				if (response.isNull("result") == false) {
					JSONArray result = response.getJSONArray("result");
					// Each element replaces objUserBean, so only the last element survives; an
					// empty array still reaches SUCCESS with objUserBean unset.
					for (int i = 0; i < result.length(); i++) {
						JSONObject e = result.getJSONObject(i);

						objUserBean = new UserBean();

						// Every missing or null key falls back to 0, "" or false instead of
						// throwing.
						objUserBean.userId = !e.isNull("userId") ? e.getInt("userId") : 0;
						objUserBean.name = !e.isNull("name") ? e.getString("name") : "";

						objUserBean.dateOfBirth = !e.isNull("dateOfBirth") ? e.getString("dateOfBirth") : "";
						objUserBean.invoiceAddress = !e.isNull("invoiceAddress") ? e.getString("invoiceAddress") : "";
						objUserBean.invoiceZip = !e.isNull("invoiceZip") ? e.getString("invoiceZip") : "";
						objUserBean.invoiceCity = !e.isNull("invoiceCity") ? e.getString("invoiceCity") : "";
						objUserBean.shippingAddressSameAsInvoice = !e.isNull("shippingAddressSameAsInvoice") ? e
								.getBoolean("shippingAddressSameAsInvoice") : false;

						objUserBean.shippingAddress = !e.isNull("shippingAddress") ? e.getString("shippingAddress") : "";
						objUserBean.shippingZip = !e.isNull("shippingZip") ? e.getString("shippingZip") : "";
						objUserBean.shippingCity = !e.isNull("shippingCity") ? e.getString("shippingCity") : "";
						objUserBean.profilePicture = !e.isNull("profilePicture") ? e.getString("profilePicture") : "";
						objUserBean.picturePath = !e.isNull("picturePath") ? e.getString("picturePath") : "";
						objUserBean.email = !e.isNull("email") ? e.getString("email") : "";
						objUserBean.gender = !e.isNull("gender") ? e.getString("gender") : "";
						objUserBean.numberOfSizesSelected = !e.isNull("numberOfSizesSelected") ? e.getString("numberOfSizesSelected") : "";
						objUserBean.numberOfInterestsSelected = !e.isNull("numberOfInterestsSelected") ? e.getString("numberOfInterestsSelected") : "";
						objUserBean.minimumRebate = !e.isNull("minimumRebate") ? e.getString("minimumRebate") : "";
					}

					// The listener gets this task, from which it reads objUserBean, lat and lng.
					responseListener.onResponce(Const.UpdatePlace, Const.API_RESULT.SUCCESS, this);
				} else
					responseListener.onResponce(Const.UpdatePlace, Const.API_RESULT.FAIL, this);
			} else
				responseListener.onResponce(Const.UpdatePlace, Const.API_RESULT.FAIL, this);

		} catch (Exception e) {
			// A malformed reply or a JSON type mismatch lands here; it is logged and the listener
			// is not called at all.
			e.printStackTrace();
			Log.print(getClass() + " :: onPostExecute() :: " + e);
		}
	}
}
