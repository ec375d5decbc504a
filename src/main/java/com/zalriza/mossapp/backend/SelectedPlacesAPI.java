/*
 * Requests one page of places from the backend, sorted by the given key, and turns the JSON reply
 * into PlaceBean objects in objList. callApi builds the POST parameters from the constructor
 * arguments and from stored preferences, then hands them to BackendAPIService with ApiListener as
 * the callback. The handler parses the reply and reports SUCCESS or FAIL to responseListener,
 * passing this instance so the caller can read objList. A blocking dialog is shown only for the
 * first page, and the handler dismisses it before reporting when it is showing.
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

public class SelectedPlacesAPI {

	private PlaceBean objBean;
	private Context context;
	/**
	 * Holds the parsed places after a successful reply; stays null until a reply with at least one
	 * result entry arrives.
	 */
	public ArrayList<PlaceBean> objList = null;
	public ResponseListener responseListener;
	private String sortBy;
	private String offset;
	private CustomDialog _customDialog;
	/**
	 * True only for the first page, so later pages load without the dialog.
	 */
	private boolean isProgress;

	public SelectedPlacesAPI(Context context, ResponseListener responseListener, String offset, String sortBy) {
		this.context = context;
		this.responseListener = responseListener;
		this.sortBy = sortBy;
		this.offset = offset;
		// Offset must be a decimal integer string, otherwise parseInt throws NumberFormatException
		// here; for example "0" gives isProgress true and "20" gives false.
		isProgress = (Integer.parseInt(offset) > 0) ? false : true;
	}

	public void callApi() {
		if (isProgress) {
			// The dialog is created once and reused if callApi runs again on the same instance.
			if (_customDialog == null)
				_customDialog = new CustomDialog(context);
			_customDialog.setCancelable(false);
			_customDialog.show();
		}

		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);
		params.put("f", Const.SelectedPlaces);
		params.put("sortBy", sortBy);
		params.put("limit", Const.PREF_LIMIT);
		params.put("offset", offset);
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		// Coordinates are sent only for the "nearby" sort; sortBy must not be null or equals
		// throws.
		if (sortBy.equals("nearby")) {
			params.put("latitude", String.valueOf(Pref.getValue(context, "PREF_LATETUDE", "0.0")));
			params.put("longitude", String.valueOf(Pref.getValue(context, "PREF_LONGITUDE", "0.0")));
		}
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	/**
	 * The JSONObject passed to onSuccess is the whole reply body; all parsing happens here on the
	 * success callback.
	 */
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " SelectedPlaces RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			if (isProgress) {
				if (_customDialog != null && _customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}
			try {

				JSONArray jsonArrayResult = null;
				// isNull is true both for a missing "result" key and an explicit JSON null, and
				// either case is reported as FAIL.
				if (response.isNull("result")) {
					if (isProgress) {
						if (_customDialog != null && _customDialog.isShowing()) {
							_customDialog.dismiss();
						}
					}
					responseListener.onResponce(Const.SelectedPlaces, Const.API_RESULT.FAIL, SelectedPlacesAPI.this);
					return;
				}

				jsonArrayResult = response.getJSONArray("result");
				for (int i = 0; i < jsonArrayResult.length(); i++) {
					JSONObject jsonResult = jsonArrayResult.getJSONObject(i);

					objList = new ArrayList<PlaceBean>();

					JSONArray jsonPlaceArray = null;
					if (jsonResult.isNull("places"))
						continue;

					jsonPlaceArray = jsonResult.getJSONArray("places");
					for (int j = 0; j < jsonPlaceArray.length(); j++) {
						JSONObject jsonPlace = jsonPlaceArray.getJSONObject(j);

						objBean = new PlaceBean();
						// Each missing or null field falls back to 0, "" or false, so none of
						// these bean fields is null; a value of the wrong type makes getInt or
						// getBoolean throw, which lands in the catch below.
						objBean.place_id = (jsonPlace.isNull("place_id")) ? 0 : jsonPlace.getInt("place_id");
						objBean.name = (jsonPlace.isNull("name")) ? "" : jsonPlace.getString("name");
						objBean.primaryCategoryId = (jsonPlace.isNull("primaryCategoryId")) ? 0 : jsonPlace.getInt("primaryCategoryId");
						objBean.secondaryCategoryId = (jsonPlace.isNull("secondaryCategoryId")) ? 0 : jsonPlace.getInt("secondaryCategoryId");
						objBean.primaryCategoryName = (jsonPlace.isNull("primaryCategoryName")) ? "" : jsonPlace.getString("primaryCategoryName");
						objBean.secondaryCategoryName = (jsonPlace.isNull("secondaryCategoryName")) ? "" : jsonPlace.getString("secondaryCategoryName");
						objBean.address = (jsonPlace.isNull("address")) ? "" : jsonPlace.getString("address");
						objBean.zip = (jsonPlace.isNull("zip")) ? "" : jsonPlace.getString("zip");
						objBean.city = (jsonPlace.isNull("city")) ? "" : jsonPlace.getString("city");
						objBean.distance = (jsonPlace.isNull("distance")) ? "" : jsonPlace.getString("distance");
						objBean.latitude = (jsonPlace.isNull("latitude")) ? "" : jsonPlace.getString("latitude");
						objBean.longitude = (jsonPlace.isNull("longitude")) ? "" : jsonPlace.getString("longitude");
						objBean.placePicture1 = (jsonPlace.isNull("placePicture1")) ? "" : jsonPlace.getString("placePicture1");
						objBean.picturePath = (jsonPlace.isNull("picturePath")) ? "" : jsonPlace.getString("picturePath");
						objBean.itemCount = (jsonPlace.isNull("itemCount")) ? 0 : jsonPlace.getInt("itemCount");
						objBean.offerCount = (jsonPlace.isNull("offerCount")) ? 0 : jsonPlace.getInt("offerCount");
						objBean.hasOffers = (jsonPlace.isNull("hasOffers")) ? false : jsonPlace.getBoolean("hasOffers");
						objBean.userFollowsPlace = (jsonPlace.isNull("userFollowsPlace")) ? false : jsonPlace.getBoolean("userFollowsPlace");
						
						String itemPlacecount = "";

						// The count suffix is built only for places with offers;
						// primaryCategoryName is at least "" after the step above, so the suffix
						// starts with " - ".
						if (objBean.hasOffers) {
							if (objBean.primaryCategoryName != null || objBean.primaryCategoryName != null)
							{
								itemPlacecount = " - ";
							}
							else
							{
								itemPlacecount = " ";
							}
							if (!(objBean.itemCount == 0) && objBean.itemCount > 0) {
								itemPlacecount = itemPlacecount + objBean.itemCount + context.getString(R.string.items);
							}

							// The separator before the offer count is added only when an item
							// count was written; for itemCount 3 and offerCount 2 the suffix is "
							// - 3" + items text + " - 2" + offers text, and for itemCount 0 it is
							// " - 2" + offers text.
							if (!(objBean.offerCount == 0) && objBean.offerCount > 0) {
								itemPlacecount = itemPlacecount + ((objBean.itemCount > 0) ? " - " : "") + objBean.offerCount + context.getString(R.string.offers);
							}

						}

						// Joins the category names and the suffix; for primary "Cafe", secondary
						// "Bakery" and no offers the result is "Cafe,Bakery", and an empty
						// secondary adds no comma.
						objBean.catPlace = ((objBean.primaryCategoryName != null) ? objBean.primaryCategoryName + ((objBean.secondaryCategoryName != null && objBean.secondaryCategoryName.length() > 0) ? "," + objBean.secondaryCategoryName : "")
								: ((objBean.secondaryCategoryName == null) ? "" : objBean.secondaryCategoryName)) + itemPlacecount;

						objList.add(objBean);
					}
				}
				if (isProgress) {
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
				}
				// The listener receives this instance and reads objList from it.
				responseListener.onResponce(Const.SelectedPlaces, Const.API_RESULT.SUCCESS, SelectedPlacesAPI.this);
			} catch (Exception e) {
				Log.error("SelectedPlaces Process", e);
				e.printStackTrace();
			}
		}

		// Network or HTTP failures dismiss the dialog and report FAIL with objList left as it was.
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " SelectedPlaces RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);

			if (isProgress) {
				if (_customDialog != null && _customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}
			responseListener.onResponce(Const.SelectedPlaces, Const.API_RESULT.FAIL, SelectedPlacesAPI.this);
		}
	};
}
