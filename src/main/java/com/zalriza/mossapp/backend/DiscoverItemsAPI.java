/*
 * Fetches one page of discoverable items, sorted and filtered as the caller asks, and turns the
 * reply into ItemBean objects for a ResponseListener. callApi optionally shows a progress dialog,
 * posts paging, sort and filter values with the stored user token and id, and adds the stored
 * position for the "nearby" sort. ApiListener parses each item's prices, sale flags, days-left
 * text and like icon into objList, then calls onResponce with this instance, and the caller reads
 * objList from it. Parse errors and HTTP failures both report FAIL.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.timbago.timbago.R;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverItemsAPI {

	private Context context;
	public ResponseListener responseListener;
	private String sortedBy;
	private String categoryFilter;
	private String areaFilter;
	private int offset;
	/**
	 * Replaced by a fresh list for each result element that has "items", so only the last such
	 * element's items remain; it stays null if no element has them.
	 */
	public ArrayList<ItemBean> objList = null;
	private ItemBean objBean;
	/**
	 * When false, no dialog is created or shown.
	 */
	private boolean isProgress;

	public DiscoverItemsAPI(Context context, ResponseListener responseListener, String sortedBy, String areaFilter, String categoryFilter, int offSet,boolean isProgress) {
		super();
		// Assigning objects and data
		this.context = context;
		this.responseListener = responseListener;
		this.sortedBy = sortedBy;
		this.categoryFilter = categoryFilter;
		this.areaFilter = areaFilter;
		this.offset = offSet;
		this.isProgress = isProgress;
	}

	private CustomDialog _customDialog;

	public void callApi() {

		if (isProgress) {
			if (_customDialog == null) {
				_customDialog = new CustomDialog(context);
			}
			_customDialog.setCancelable(false);
			_customDialog.show();
		}

		RequestParams rp = new RequestParams();
		BackendAPIService backendApi = new BackendAPIService(context);
		rp.put("f", Const.DiscoverItems);
		rp.put("limit", Const.PREF_LIMIT);
		// The offset is sent as text next to the fixed page size Const.PREF_LIMIT.
		rp.put("offset", String.valueOf(offset));
		rp.put("sortBy", sortedBy);
		rp.put("areaFilter", areaFilter);
		rp.put("categoryFilter", categoryFilter);
		rp.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		rp.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		
		// sortedBy must not be null here; only the exact value "nearby" adds latitude and
		// longitude, each read as a string with default "0.0".
		if(sortedBy.equals("nearby"))
		{
		rp.put("latitude", String.valueOf(Pref.getValue(context, "PREF_LATETUDE", "0.0")));
		rp.put("longitude", String.valueOf(Pref.getValue(context, "PREF_LONGITUDE", "0.0")));
		}

		backendApi.callService(Const.API_NAME, Const.HTTP_POST, rp, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " DiscoverItems RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			if (isProgress&&_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			try {
				if (!response.isNull("result")) {

					JSONArray array = response.getJSONArray("result");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jObj = array.getJSONObject(i);

						if (!jObj.isNull("items")) {

							objList = new ArrayList<ItemBean>();

							JSONArray item = jObj.getJSONArray("items");

							for (int k = 0; k < item.length(); k++) {
								JSONObject obj = item.getJSONObject(k);
								objBean = new ItemBean();

								objBean.itemId = (!obj.isNull("itemId")) ? obj.getInt("itemId") : 0;
								objBean.itemTitle = (!obj.isNull("itemTitle")) ? obj.getString("itemTitle") : "";
								objBean.placeName = (!obj.isNull("placeName")) ? obj.getString("placeName") : "";
								// Prices get a " kr" suffix, so "120" becomes "120 kr"; missing
								// prices stay empty.
								objBean.regularPrice = (!obj.isNull("regularPrice")) ? obj.getString("regularPrice") + " kr" : "";
								objBean.specialPrice = (!obj.isNull("specialPrice")) ? obj.getString("specialPrice") + " kr" : "";
								// True only when specialPrice exists and is not the text "null" or
								// "false", so a value such as "0" still counts as a special price.
								objBean.isSpecialPrice = !obj.isNull("specialPrice") && !obj.getString("specialPrice").equalsIgnoreCase("null") && !obj.getString("specialPrice").equalsIgnoreCase("false") ;
								objBean.rebate = (!obj.isNull("rebate")) ? obj.getString("rebate") : "";
								objBean.savings = (!obj.isNull("savings")) ? obj.getString("savings") : "";
								// onSale and shipping accept "1" or "true"; forSale below accepts
								// only "true".
								objBean.onSale = (!obj.isNull("onSale")) ? (obj.getString("onSale").equals("1") || obj.getString("onSale").equals("true")) : false;
								objBean.availableForShipping = (!obj.isNull("forSaleAndShipping")) ? (obj.getString("forSaleAndShipping").equals("1") || obj.getString("forSaleAndShipping").equals("true")) : false;
								objBean.forSale = (!obj.isNull("forSale")) ? (obj.getString("forSale").equals("true")) : false;
								objBean.saleExpiration = (!obj.isNull("saleExpiration")) ? obj.getString("saleExpiration") : "";
								
								
								// An empty, "null" or "false" expiry means no countdown; any other
								// value is parsed with the pattern yyyy-MM-dd HH:mm:ss.
								if(objBean.saleExpiration != null && objBean.saleExpiration.length() > 0 && !objBean.saleExpiration.equalsIgnoreCase("null") && !objBean.saleExpiration.equalsIgnoreCase("false") )
								{
									int daysLeft = Utils.getDaysDifference(Utils
											.convertStringToDate(objBean.saleExpiration, "yyyy-MM-dd HH:mm:ss"));
									
									// Days left picks the text: 0 gives the last-day string, 3
									// formats the plural string with "3", and any other value,
									// such as 1, uses the singular string.
									if (daysLeft == 0) {
										objBean.daysleft = context.getString(R.string.lastDayLeft);
									} else {
										objBean.daysleft = String.format(
												daysLeft > 1 ? context.getString(R.string.daysleft) : context.getString(R.string.dayleft),
														String.valueOf(daysLeft));
									}
									objBean.isDayleft = true;
								}	
								else
								{
									objBean.isDayleft = false;
								}
								
								objBean.itemPicture1 = (!obj.isNull("itemPicture1")) ? obj.getString("itemPicture1") : "";
								objBean.picturePath = (!obj.isNull("picturePath")) ? obj.getString("picturePath") : "";
								objBean.createdDate = (!obj.isNull("created")) ? obj.getString("created") : "";
								objBean.userLikesItem = (!obj.isNull("userLikesItem")) ? obj.getBoolean("userLikesItem") : false;
								// The heart icon follows userLikesItem: filled when liked,
								// unfilled otherwise.
								objBean.likeResource = objBean.userLikesItem ? R.drawable.heart_filled:R.drawable.heart_unfilled;
								objList.add(objBean);
							}

						}
					}

					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.DiscoverItems, Const.API_RESULT.SUCCESS, DiscoverItemsAPI.this);
				} else {

					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.DiscoverItems, Const.API_RESULT.FAIL, DiscoverItemsAPI.this);

				}

			} catch (Exception e) {
				// On an exception objList may already hold the items parsed before it, and the
				// listener still gets FAIL.
				Log.error("LoginProcess", e);
				e.printStackTrace();
				responseListener.onResponce(Const.DiscoverItems, Const.API_RESULT.FAIL, DiscoverItemsAPI.this);
			}

		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " DiscoverItems RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);

			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.DiscoverItems, Const.API_RESULT.FAIL, DiscoverItemsAPI.this);
		}
	};

}
