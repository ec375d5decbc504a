/*
 * Loads one page of places for a category from the backend, optionally sorted by distance, and
 * returns the parsed list through ResponseListener. The constructor stores the query and decides
 * from the offset whether a blocking dialog is shown, so only the first page shows it. callApi
 * posts the query, paging values, stored credentials and, for "nearby", the stored coordinates,
 * and ApiListener parses the reply. Each place becomes a PlaceBean with a display line catPlace
 * built from its category names and counts, and onResponce gets SUCCESS or FAIL along with this
 * object.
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

public class DiscoverPlaces_PlaceListAPI {

	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	/**
	 * Kept as strings and sent unchanged as request parameters.
	 */
	private String  sortBy, offSet, placeCategoryId, areaFilter;
	/**
	 * True only for the first page; later pages load without the dialog.
	 */
	private boolean isProgress;
	public ArrayList<PlaceBean> objList = null;
	private PlaceBean objBean;

	public DiscoverPlaces_PlaceListAPI(Context context, ResponseListener responseListener,String sortBy,String offSet, String placeCategoryId,String areaFilter) {
		this.context = context;
		this.responseListener = responseListener;
		this.placeCategoryId = placeCategoryId;
		this.sortBy = sortBy;
		this.offSet = offSet;
		// offSet must be numeric text: "0" gives true and "20" gives false, while any non-numeric
		// value makes Integer.parseInt throw NumberFormatException here, at construction.
		this.isProgress = Integer.parseInt(offSet) <= 0 ? true : false;
		this.areaFilter = areaFilter;
	}

	public void callApi(){
		if(isProgress){
			// The dialog is created only on the progress path, so for later pages _customDialog
			// stays null and the dismiss checks below skip it.
			if(_customDialog == null){
				_customDialog = new CustomDialog(context);
			}
			_customDialog.setCancelable(false);
			_customDialog.show();
		}
		RequestParams params = new RequestParams();
		BackendAPIService backendAPIService = new BackendAPIService(context);
		params.put("f", Const.DiscoverPlaces_PlaceList);

		params.put("placeCategoryId", placeCategoryId);
		params.put("sortBy", sortBy);
		params.put("areaFilter", areaFilter);
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN",""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID",0)));
		// sortBy must not be null here; only "nearby" adds latitude and longitude, read from
		// stored preferences.
		if(sortBy.equals("nearby")){
			params.put("latitude", String.valueOf(Pref.getValue(context, "PREF_LATETUDE",null)));
			params.put("longitude", String.valueOf(Pref.getValue(context, "PREF_LONGITUDE",null)));
		}
		// Page size comes from Const.PREF_LIMIT, and offset picks which page of that size is
		// returned.
		params.put("limit", Const.PREF_LIMIT);
		params.put("offset", offSet);
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		backendAPIService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new  JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(this.getClass() + " DiscoverPlaces_PlaceList RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			if(_customDialog != null && _customDialog.isShowing()){
				_customDialog.dismiss();
			}


			try {
				if(!response.isNull("result")){

					JSONArray objRoot = response.getJSONArray("result");

					for(int i=0; i<objRoot.length(); ++i)
					{
						JSONObject objRoot1 = objRoot.getJSONObject(i);

						// The list is replaced for every element of "result", before the "places"
						// check, so objList ends holding only the last element's places, or an
						// empty list if that element has none; an empty "result" leaves objList
						// null.
						objList = new ArrayList<PlaceBean>();

						if(!objRoot1.isNull("places")){
							JSONArray objArray = objRoot1.getJSONArray("places");
						
							for (int j = 0; j < objArray.length(); j++) {
								JSONObject obj = objArray.getJSONObject(j);
								objBean = new PlaceBean();
								// Absent or null fields default to 0, "" or false, so every entry
								// in "places" yields a bean.
								objBean.place_id = !obj.isNull("place_id") ? obj.getInt("place_id") : 0;
								objBean.name = !obj.isNull("name") ? obj.getString("name") : "";
								objBean.primaryCategoryId = !obj.isNull("primaryCategoryId") ? obj.getInt("primaryCategoryId") : 0;
								objBean.secondaryCategoryId = !obj.isNull("secondaryCategoryId") ? obj.getInt("secondaryCategoryId") : 0;
								objBean.primaryCategoryName = !obj.isNull("primaryCategoryName") ? obj.getString("primaryCategoryName") : "";
								objBean.secondaryCategoryName = !obj.isNull("secondaryCategoryName") ? obj.getString("secondaryCategoryName") : "";
								objBean.address = !obj.isNull("address") ? obj.getString("address") : "";
								objBean.zip = !obj.isNull("zip") ? obj.getString("zip") : "";
								objBean.city = !obj.isNull("city") ? obj.getString("city") : "";
								objBean.distance = !obj.isNull("distance") ? obj.getString("distance") : "";
								objBean.latitude = !obj.isNull("latitude") ? obj.getString("latitude") : "";
								objBean.longitude = !obj.isNull("longitude") ? obj.getString("longitude") : "";
								objBean.placePicture1 = !obj.isNull("placePicture1") ? obj.getString("placePicture1") : "";
								objBean.picturePath = !obj.isNull("picturePath") ? obj.getString("picturePath") : "";
								objBean.itemCount = !obj.isNull("itemCount") ? obj.getInt("itemCount") : 0;
								objBean.offerCount = !obj.isNull("offerCount") ? obj.getInt("offerCount") : 0;

								objBean.hasOffers = !obj.isNull("hasOffers") ? obj.getBoolean("hasOffers") : false;
								objBean.userFollowsPlace = !obj.isNull("userFollowsPlace") ? obj.getBoolean("userFollowsPlace") : false;

								// X items - X offers / 168 items
								String itemPlacecount = "";
								
								// Counts are appended only when hasOffers is true; otherwise
								// catPlace holds just the category names.
								if(objBean.hasOffers)
								{
									// Both category names default to "" above, so this always
									// starts the suffix with " - ".
									itemPlacecount = (objBean.primaryCategoryName == null && objBean.primaryCategoryName == null ? " " : " - ");
									// Only positive counts are appended: itemCount 3 and
									// offerCount 2 give " - 3" plus the items string, then " - 2"
									// plus the offers string, while itemCount 0 and offerCount 2
									// give just " - 2" plus the offers string.
									if(objBean.itemCount != 0 && objBean.itemCount > 0){
										itemPlacecount = (itemPlacecount + objBean.itemCount+context.getString(R.string.items));
									}
									if(objBean.offerCount != 0 && objBean.offerCount > 0){
										itemPlacecount = (itemPlacecount + (objBean.itemCount > 0 ? " - ": "") + objBean.offerCount+context.getString(R.string.offers));
									}
								}
								
								
								// Both category names default to "" and are never null here. The
								// comma is added only before a secondary name, so "Food" and "Cafe"
								// give "Food,Cafe" and "Food" and "" give "Food"; the counts follow.
								objBean.catPlace = (objBean.primaryCategoryName != null ? objBean.primaryCategoryName + (objBean.secondaryCategoryName != null && objBean.secondaryCategoryName.length() > 0 ? "," + objBean.secondaryCategoryName : "") : (objBean.secondaryCategoryName != null ? objBean.secondaryCategoryName : "")) +itemPlacecount;
								objList.add(objBean);
							}
						}
					}

					if(isProgress && _customDialog != null && _customDialog.isShowing()){
						_customDialog.dismiss();
					}

					// SUCCESS is reported whenever "result" is present, even if objList is empty
					// or null.
					responseListener.onResponce(Const.DiscoverPlaces_PlaceList,Const.API_RESULT.SUCCESS, DiscoverPlaces_PlaceListAPI.this);
				}else{
					if(isProgress && _customDialog != null && _customDialog.isShowing()){
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.DiscoverPlaces_PlaceList,Const.API_RESULT.FAIL, DiscoverPlaces_PlaceListAPI.this);
				}
			} catch (Exception e) {
				// A parsing exception is only logged, and the listener gets no callback for this
				// page.
				Log.error("DiscoverPlaces_PlaceList Process", e);
				e.printStackTrace();
			}
		}

		// Called when the request fails; reports FAIL and leaves objList unchanged.
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(this.getClass() + " DiscoverPlaces_PlaceList RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);

			if(isProgress && _customDialog != null && _customDialog.isShowing()){
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.DiscoverPlaces_PlaceList,Const.API_RESULT.FAIL, DiscoverPlaces_PlaceListAPI.this);
		}
	};
}
