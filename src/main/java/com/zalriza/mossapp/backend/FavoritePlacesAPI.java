/*
 * Fetches one page of the user's favorite places from the backend and turns the JSON reply into
 * PlaceBean objects for the caller. The constructor fixes the sort order and the page offset.
 * callApi shows a blocking progress dialog for the first page only, builds the POST parameters
 * from those values and stored preferences, and hands them to BackendAPIService with ApiListener
 * as the handler. ApiListener parses the reply into objList and reports SUCCESS or FAIL to the
 * ResponseListener, passing this object so the caller can read objList from it.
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

public class FavoritePlacesAPI {
	private Context context;
	private CustomDialog _customDialog;
	/**
	 * Null until a reply with a "result" field has at least one entry; the success handler then
	 * replaces it.
	 */
	public ArrayList<PlaceBean> objList = null;
	private PlaceBean objBean;
	public ResponseListener responseListener;
	private String sortBy;
	private String offset;
	private boolean isProgress;
	
	public FavoritePlacesAPI(Context context, ResponseListener responseListener,String sortBy ,String offset){
		this.context = context;
		this.responseListener = responseListener;
		this.sortBy = sortBy;
		// offset is sent as a string but must also parse as an int in the next step, or the
		// constructor throws NumberFormatException; "0" or any negative value counts as the first
		// page, while "20" does not.
		this.offset = offset;
		// the progress dialog is only shown when loading the first page
		isProgress = Integer.parseInt(this.offset) <=0 ? true : false;
	}
	public void callApi() {
		if(isProgress){
			// The dialog is created lazily and reused if callApi runs again on the same instance;
			// setCancelable(false) leaves closing it to the response handler.
			if (_customDialog == null) {
				_customDialog = new CustomDialog(context);
			}		
			_customDialog.setCancelable(false);
			_customDialog.show();
		}

		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);

		params.put("f", Const.FavoritePlaces);
		params.put("sortBy", sortBy);
		// Falls back to the app's language resource when no language preference is stored.
		params.put("language",Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("limit", Const.PREF_LIMIT);
		params.put("offset", offset);
		// The user id is stored as an int and sent as its decimal string, or "0" when none is
		// stored.
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		// Coordinates are only added for the "nearby" sort, read from preferences with "0.0" as
		// the default.
		if(sortBy.equals("nearby")){
			params.put("latitude", String.valueOf(Pref.getValue(context,"PREF_LATETUDE", "0.0")));
			params.put("longitude", String.valueOf(Pref.getValue(context,"PREF_LONGITUDE", "0.0")));
		}


		// Results reach the caller only through ApiListener's callbacks below, not through
		// callApi.
		service.callService(Const.API_NAME, Const.HTTP_POST, params,ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass()+" FavoritePlaces RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			// Dismissing before parsing makes the dialog close even when parsing throws and the
			// catch block runs.
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			try {
				if (!response.isNull("result")) {
					JSONArray resultJsonArray = response.getJSONArray("result");
					for (int i = 0; i < resultJsonArray.length(); i++) {
						JSONObject object = resultJsonArray.getJSONObject(i);
						
						// A new list is made for every entry of the result array, so after the
						// loop objList holds only the places of the last entry.
						objList= new ArrayList<PlaceBean>();
						if (!object.isNull("places")) {
							JSONArray offersJsonArray = object.getJSONArray("places");
							for (int j = 0; j < offersJsonArray.length(); j++) {
								JSONObject object4 = offersJsonArray.getJSONObject(j);							
								
								objBean = new PlaceBean();
								
								// isNull is true for both a missing key and a JSON null, so each
								// field falls back to 0, "" or false and never holds null.
								objBean.place_id = (object4.isNull("place_id")) ? 0 : object4.getInt("place_id");
								objBean.name = (object4.isNull("name")) ? "" : object4.getString("name");
								objBean.primaryCategoryId = (object4.isNull("primaryCategoryId")) ? 0 : object4.getInt("primaryCategoryId");
								objBean.secondaryCategoryId = (object4.isNull("secondaryCategoryId")) ? 0 : object4.getInt("secondaryCategoryId");
								objBean.primaryCategoryName = (object4.isNull("primaryCategoryName")) ? "" : object4.getString("primaryCategoryName");
								objBean.secondaryCategoryName = (object4.isNull("secondaryCategoryName")) ? "" : object4.getString("secondaryCategoryName");
								objBean.address = (object4.isNull("address")) ? "" : object4.getString("address");
								objBean.zip = (object4.isNull("zip")) ? "" : object4.getString("zip");
								objBean.city = (object4.isNull("city")) ? "" : object4.getString("city");
								objBean.distance = (object4.isNull("distance")) ? "" : object4.getString("distance");
								objBean.latitude = (object4.isNull("latitude")) ? "" : object4.getString("latitude");
								objBean.longitude = (object4.isNull("longitude")) ? "" : object4.getString("longitude");
								objBean.placePicture1 = (object4.isNull("placePicture1")) ? "" : object4.getString("placePicture1");
								objBean.picturePath = (object4.isNull("picturePath")) ? "" : object4.getString("picturePath");
								objBean.itemCount = (object4.isNull("itemCount")) ? 0 : object4.getInt("itemCount");
								objBean.offerCount = (object4.isNull("offerCount")) ? 0 : object4.getInt("offerCount");
								objBean.hasOffers = (object4.isNull("hasOffers")) ? false : object4.getBoolean("hasOffers");
								objBean.userFollowsPlace = (object4.isNull("userFollowsPlace")) ? false : object4.getBoolean("userFollowsPlace");
								
								// The suffix with item and offer counts is only built when
								// hasOffers is true; otherwise it stays empty.
								String strTemp = "";
								if(objBean.hasOffers){
									// primaryCategoryName was already replaced with "" when
									// missing, so this test is false and the suffix starts with "
									// - ".
									strTemp = (objBean.primaryCategoryName == null && objBean.primaryCategoryName == null) ? " " : " - ";
									if(objBean.itemCount != 0 && objBean.itemCount>0)
										strTemp += objBean.itemCount + context.getString(R.string.items);
									if(objBean.offerCount != 0 && objBean.offerCount>0)
										strTemp += ((objBean.itemCount>0)? " - " : "") + objBean.offerCount + context.getString(R.string.offers);									
								}
								
								// Example: primary "Cafe", secondary "Bakery", hasOffers true,
								// itemCount 3 and offerCount 2 give "Cafe,Bakery - 3" followed by
								// the items string, " - 2" and the offers string; with an empty
								// secondary name the result is "Cafe" plus the suffix.
								objBean.catPlace = ((objBean.primaryCategoryName != null) ? objBean.primaryCategoryName + 
														((objBean.secondaryCategoryName != null && objBean.secondaryCategoryName.length() > 0) ? "," + objBean.secondaryCategoryName : "") : 
														((objBean.secondaryCategoryName != null)? objBean.secondaryCategoryName : "")) + strTemp;
								
								objList.add(objBean);
							}
						}					
					}
					if(isProgress&&_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					// SUCCESS is also reported for an empty result array; objList is then not
					// reassigned and is still null on a fresh instance, so callers must check it.
					responseListener.onResponce(Const.FavoritePlaces, Const.API_RESULT.SUCCESS, FavoritePlacesAPI.this);
				} else {	
					if(isProgress&&_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					// FAIL here means the reply had no "result" field or it was JSON null.
					responseListener.onResponce(Const.FavoritePlaces, Const.API_RESULT.FAIL, FavoritePlacesAPI.this);

				}
			} catch (Exception e) {
				Log.error("FavoritePlaces Process", e);
				e.printStackTrace();	
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass()+" FavoritePlaces RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if(isProgress&&_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			// A network or HTTP failure reports the same FAIL as a reply without "result".
			responseListener.onResponce(Const.FavoritePlaces, Const.API_RESULT.FAIL, FavoritePlacesAPI.this);
		}
	};
}
