/*
 * Runs a place search against the backend and turns the reply into PlaceBean objects. The
 * constructor stores the filters. callApi shows a CustomDialog only when isProgress is true, then
 * posts the filters with location, token, user id and the resource language through
 * BackendAPIService. ApiListener parses result[].places[] into objList. For each place it builds a
 * display line, catPlace, out of the category names and item and offer counts. It reports SUCCESS
 * or FAIL through ResponseListener.onResponce with this instance.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.PlaceBean;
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

public class SearchPlacesAPI {
	private PlaceBean objBean;
	/**
	 * Filled by ApiListener.onSuccess and read by the caller after SUCCESS. It stays null until a
	 * reply with a result entry has been parsed.
	 */
	public ArrayList<PlaceBean> objList = null;

	private CustomDialog _customDialog;
	/**
	 * Decides whether callApi shows the dialog and whether the later dismiss checks apply.
	 */
	private boolean isProgress;
	public ResponseListener responseListener;
	private String searchString, categories, maxDistance, areaId, offset;
	private boolean sortNearby, mostOffers;

	private Context context;

	public SearchPlacesAPI(Context context, ResponseListener obj, String searchString, String categories,
			String maxDistance, String areaId, boolean sortNearby, boolean mostOffers, String offset) {
		this.context = context;
		this.responseListener = obj;
		this.searchString = searchString;
		this.categories = categories;
		this.mostOffers = mostOffers;
		this.maxDistance = maxDistance;
		this.areaId = areaId;
		this.sortNearby = sortNearby;
		this.offset = offset;

	}

	/**
	 * Starts the request; the outcome arrives later through ApiListener.
	 */
	public void callApi() {

		if (isProgress) {
			if (_customDialog == null)
				_customDialog = new CustomDialog(context);

			_customDialog.setCancelable(false);
			_customDialog.show();
		}

		RequestParams params = new RequestParams();
		BackendAPIService objBackendAPIService = new BackendAPIService(context);

		params.put("f", Const.SearchPlaces);
		params.put("searchString", searchString);
		params.put("categories", categories);
		params.put("maxDistance", maxDistance);
		params.put("areaId", areaId);
		params.put("sortNearby", String.valueOf(sortNearby));
		params.put("mostOffers", String.valueOf(mostOffers));
		params.put("limit", Const.PREF_LIMIT);
		params.put("offset", offset);
		params.put("latitude", String.valueOf(Pref.getValue(context, "PREF_LATETUDE", null)));
		params.put("longitude", Pref.getValue(context, "PREF_LONGITUDE", null));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		params.put("limit", Const.PREF_LIMIT);
		// Places are always searched without the profile filter, and the language comes from the
		// app's string resources.
		params.put("useProfile", "false");
		params.put("language", context.getResources().getString(R.string.language));

		objBackendAPIService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);

	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " SearchPlacesAPI RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			JSONObject jobj;
			// The dialog is closed before parsing whatever isProgress is, so a parse exception
			// cannot leave it open.
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			try {

				// A missing or null "result" is reported as FAIL.
				if (!response.isNull("result")) {
					JSONArray jArryResult = response.getJSONArray("result");
					for (int jIndex = 0; jIndex < jArryResult.length(); jIndex++) {
						jobj = jArryResult.getJSONObject(jIndex);
						objList = new ArrayList<PlaceBean>();

						if (!jobj.isNull("places")) {
							JSONArray jArryItems = jobj.getJSONArray("places");
							for (int j = 0; j < jArryItems.length(); j++) {
								JSONObject jobjItems = jArryItems.getJSONObject(j);
								objBean = new PlaceBean();

								// Absent or JSON-null fields fall back to 0, "" or false, so later
								// null checks on names never see null.
								objBean.place_id = (!jobjItems.isNull("place_id")) ? jobjItems.getInt("place_id") : 0;
								objBean.name = (!jobjItems.isNull("name")) ? jobjItems.getString("name") : "";
								objBean.primaryCategoryId = (!jobjItems.isNull("primaryCategoryId")) ? jobjItems
										.getInt("primaryCategoryId") : 0;
								objBean.secondaryCategoryId = (!jobjItems.isNull("secondaryCategoryId")) ? jobjItems
										.getInt("secondaryCategoryId") : 0;
								objBean.primaryCategoryName = (!jobjItems.isNull("primaryCategoryName")) ? jobjItems
										.getString("primaryCategoryName") : "";
								objBean.secondaryCategoryName = (!jobjItems.isNull("secondaryCategoryName")) ? jobjItems
										.getString("secondaryCategoryName") : "";
								objBean.address = (!jobjItems.isNull("address")) ? jobjItems.getString("address") : "";
								objBean.zip = (!jobjItems.isNull("zip")) ? jobjItems.getString("zip") : "";
								objBean.city = (!jobjItems.isNull("city")) ? jobjItems.getString("city") : "";
								objBean.distance = (!jobjItems.isNull("distance")) ? jobjItems.getString("distance")
										: "";
								objBean.latitude = (!jobjItems.isNull("latitude")) ? jobjItems.getString("latitude")
										: "";
								objBean.longitude = (!jobjItems.isNull("longitude")) ? jobjItems.getString("longitude")
										: "";
								objBean.placePicture1 = (!jobjItems.isNull("placePicture1")) ? jobjItems
										.getString("placePicture1") : "";
								objBean.picturePath = (!jobjItems.isNull("picturePath")) ? jobjItems
										.getString("picturePath") : "";
								objBean.itemCount = (!jobjItems.isNull("itemCount")) ? jobjItems.getInt("itemCount")
										: 0;
								objBean.offerCount = (!jobjItems.isNull("offerCount")) ? jobjItems.getInt("offerCount")
										: 0;
								objBean.hasOffers = (!jobjItems.isNull("hasOffers")) ? jobjItems.getBoolean("hasOffers")
										: false;
								objBean.userFollowsPlace = (!jobjItems.isNull("userFollowsPlace")) ? jobjItems
										.getBoolean("userFollowsPlace") : false;

								// Count suffix added to the category text, built only for places
								// that have offers.
								String itemPlacecount = "";
								if (objBean.hasOffers) {

									// Picks the separator before the counts: " - " here, a single
									// space otherwise.
									if (objBean.primaryCategoryName != null || objBean.primaryCategoryName != null) {
										itemPlacecount = " - ";
									} else {
										itemPlacecount = " ";
									}

									// Counts are appended only when positive, with the offers part
									// preceded by " - " when items were listed too.
									if (objBean.itemCount != 0 && objBean.itemCount > 0)
										itemPlacecount += objBean.itemCount + context.getString(R.string.items);

									if (objBean.offerCount != 0 && objBean.offerCount > 0)
										itemPlacecount += (objBean.itemCount > 0 ? " - " : "") + objBean.offerCount
												+ context.getString(R.string.offers);
								}

								// Joins the primary and secondary names with a comma when the
								// secondary is non-empty, then adds the count suffix. For example,
								// "Food", "Cafe", 3 items and 2 offers give "Food,Cafe - 3" +
								// items text + " - 2" + offers text.
								objBean.catPlace = (objBean.primaryCategoryName != null ? objBean.primaryCategoryName
										+ (objBean.secondaryCategoryName != null && objBean.secondaryCategoryName.length() > 0 ? "," + objBean.secondaryCategoryName
												: "")
										: (objBean.secondaryCategoryName != null ? objBean.secondaryCategoryName : ""))
												+ itemPlacecount;

								objList.add(objBean);
							}
						}
					}

					if (isProgress && _customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();

					// Sends this instance so the listener can read objList.
					responseListener.onResponce(Const.SearchPlaces, Const.API_RESULT.SUCCESS, SearchPlacesAPI.this);
				} else {
					if (isProgress && _customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();

					responseListener.onResponce(Const.SearchPlaces, Const.API_RESULT.FAIL, SearchPlacesAPI.this);
				}
			} catch (Exception e) {
				// Any parse error, such as a field of the wrong JSON type, ends as a FAIL
				// callback.
				Log.error("SearchPlaces Process", e);
				e.printStackTrace();
				responseListener.onResponce(Const.SearchPlaces, Const.API_RESULT.FAIL, SearchPlacesAPI.this);
			}

		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " SearchPlaces RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (isProgress && _customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();

			// Network or server errors report FAIL after the dialog check.
			responseListener.onResponce(Const.SearchPlaces, Const.API_RESULT.FAIL, SearchPlacesAPI.this);
		}
	};
}
