/*
 * Runs an item search against the backend and turns the reply into ItemBean objects for a caller.
 * The constructor only stores the filters. callApi shows a non-cancelable CustomDialog and posts
 * those filters together with location, token and user id read from Pref. It hands ApiListener to
 * BackendAPIService as the reply handler. ApiListener dismisses the dialog, parses
 * result[].items[] into objList and reports SUCCESS or FAIL through ResponseListener.onResponce,
 * passing this instance so the caller can read objList afterwards.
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

public class SearchItemsAPI  {

	private ItemBean objBean;
	/**
	 * Filled by ApiListener.onSuccess and read by the caller after a SUCCESS callback. It stays
	 * null until a reply with at least one result entry has been parsed.
	 */
	public ArrayList<ItemBean> objList = null;
	private CustomDialog _customDialog;
	public ResponseListener responseListener;
	/**
	 * Passed through to the request unchanged, so callers must supply them already formatted as
	 * the backend expects.
	 */
	private String searchString, categories, minRebate, maxDistance, areaId, offset;
	private boolean sortNearby, useProfile, sortRebate;

	private int minPrice,maxPrice;

	private Context context;
	public SearchItemsAPI(Context context, ResponseListener objResponseListener, String searchString, String categories,
			String minRebate, String maxDistance, String areaId, boolean sortNearby, boolean useProfile,
			boolean sortRebate, String offset, int minPrice, int maxPrice) {
		this.context = context;
		this.responseListener = objResponseListener;
		this.searchString = searchString;
		this.categories = categories;
		this.minRebate = minRebate;
		this.maxDistance = maxDistance;
		this.areaId = areaId;
		this.sortNearby = sortNearby;
		this.useProfile = useProfile;
		this.sortRebate = sortRebate;
		this.offset = offset;
		this.minPrice= minPrice;
		this.maxPrice=maxPrice;

	}

	/**
	 * Starts the request and returns at once; the outcome arrives later through ApiListener and
	 * the ResponseListener.
	 */
	public void callApi() {

		// Reuses one dialog for repeated calls on the same instance instead of creating a new one
		// each time.
		if (_customDialog == null)
			_customDialog = new CustomDialog(context);

		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService objBackendAPIService = new BackendAPIService(context);

		params.put("f", Const.SearchItems);
		params.put("searchString", searchString);
		params.put("categories", categories);
		params.put("minRebate", minRebate);
		params.put("maxDistance", maxDistance);
		params.put("areaId", areaId);
		params.put("sortNearby", String.valueOf(sortNearby));
		params.put("useProfile", String.valueOf(useProfile));
		params.put("sortRebate", String.valueOf(sortRebate));
		// The page size comes from Const.PREF_LIMIT, while offset is supplied by the caller.
		params.put("limit", Const.PREF_LIMIT);
		params.put("offset", offset);
		// The ints become strings by concatenation, e.g. 250 becomes "250".
		params.put("minPrice", minPrice+"");
		params.put("MaxPrice", maxPrice+"");
		params.put("latitude", String.valueOf(Pref.getValue(context, "PREF_LATETUDE", null)));
		params.put("longitude", Pref.getValue(context, "PREF_LONGITUDE", null));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// Falls back to 0 when no user id is stored.
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

		objBackendAPIService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);

	}

	/**
	 * Reply handler for callApi; each path below ends with exactly one onResponce call.
	 */
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " SearchItems RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			JSONObject jobj;
			// Dismissed before parsing so the dialog is gone even if parsing throws; the later
			// checks then find it already closed.
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			try {

				// A missing or null "result" is reported as FAIL without touching objList.
				if (!response.isNull("result")) {
					JSONArray jArryResult = response.getJSONArray("result");
					for (int jIndex = 0; jIndex < jArryResult.length(); jIndex++) {
						jobj = jArryResult.getJSONObject(jIndex);
						objList = new ArrayList<ItemBean>();
						if (!jobj.isNull("items")) {
							JSONArray jArryItems = jobj.getJSONArray("items");
							for (int j = 0; j < jArryItems.length(); j++) {
								JSONObject jobjItems = jArryItems.getJSONObject(j);
								objBean = new ItemBean();
								// Each absent or JSON-null field falls back to 0, "", or false, so
								// beans never carry null from the reply.
								objBean.itemId = (!jobjItems.isNull("itemId")) ? jobjItems.getInt("itemId") : 0;
								objBean.itemTitle = (!jobjItems.isNull("itemTitle")) ? jobjItems.getString("itemTitle")
										: "";
								objBean.placeName = (!jobjItems.isNull("placeName")) ? jobjItems.getString("placeName")
										: "";
								// Prices get a " kr" suffix for display, e.g. "49" becomes "49
								// kr".
								objBean.regularPrice = (!jobjItems.isNull("regularPrice")) ? jobjItems
										.getString("regularPrice") +" kr" : "";
								objBean.specialPrice = (!jobjItems.isNull("specialPrice")) ? jobjItems
										.getString("specialPrice") +" kr" : "";

								// True only when specialPrice is present and its text is neither
								// "null" nor "false", compared without regard to case.
								objBean.isSpecialPrice = (!jobjItems.isNull("specialPrice")
										&& !jobjItems.getString("specialPrice").equalsIgnoreCase("null") && !jobjItems.getString("specialPrice").equalsIgnoreCase("false"));

								objBean.rebate = (!jobjItems.isNull("rebate")) ? jobjItems.getString("rebate") : "";
								objBean.savings = (!jobjItems.isNull("savings")) ? jobjItems.getString("savings") : "";
								// Accepts "1" or "true"; any other text, such as "yes", gives
								// false.
								objBean.onSale = (!jobjItems.isNull("onsale")) ? (jobjItems.getString("onsale").equals("1") || jobjItems.getString("onsale").equals("true")) : false;
								objBean.forSale = (!jobjItems.isNull("forSale")) ? (jobjItems.getString("forSale")
										.equals("true")) : false;
								objBean.saleExpiration = (!jobjItems.isNull("saleExpiration")) ? jobjItems
										.getString("saleExpiration") : "";
								objBean.availableForShipping = (!jobjItems.isNull("forSaleAndShipping")) ? (jobjItems
										.getString("forSaleAndShipping").equals("1") || jobjItems.getString("forSaleAndShipping").equals("true")) : false;

								// Days are computed only for a real expiry text, one that is
								// non-empty and not "null" or "false".
								if (objBean.saleExpiration != null && objBean.saleExpiration.length() > 0 && !objBean.saleExpiration.equalsIgnoreCase("null")
										&& !objBean.saleExpiration.equalsIgnoreCase("false")) {

									// The text must match yyyy-MM-dd HH:mm:ss; if parsing throws,
									// the catch below reports FAIL.
									int diff = Utils.getDaysDifference(Utils.convertStringToDate(objBean.saleExpiration,"yyyy-MM-dd HH:mm:ss"));

									// A difference of 0 shows the last-day text, 1 uses the
									// singular format and 3 uses the plural format filled with
									// "3".
									if (diff == 0) {
										objBean.daysleft = context.getString(R.string.lastDayLeft);
									} else {
										objBean.daysleft = String.format(
												(diff > 1 ? context.getString(R.string.daysleft) : context.getString(R.string.dayleft)),
												String.valueOf(diff));
									}
									objBean.isDayleft = true;
								} else {
									objBean.isDayleft = false;
								}

								objBean.itemPicture1 = (!jobjItems.isNull("itemPicture1")) ? jobjItems
										.getString("itemPicture1") : "";
								objBean.picturePath = (!jobjItems.isNull("picturePath")) ? jobjItems
										.getString("picturePath") : "";
								objBean.createdDate = (!jobjItems.isNull("created")) ? jobjItems.getString("created")
										: "";
								objBean.userLikesItem = (!jobjItems.isNull("userLikesItem")) ? jobjItems
										.getBoolean("userLikesItem") : false;
								// Chooses the heart icon from the like flag so the list can show
								// it directly.
								objBean.likeResource = objBean.userLikesItem ? R.drawable.heart_filled
										: R.drawable.heart_unfilled;
								objList.add(objBean);
							}
						}
					}

					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();

					// Sends this instance so the listener can read objList.
					responseListener.onResponce(Const.SearchItems, Const.API_RESULT.SUCCESS, SearchItemsAPI.this);
				} else {
					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();

					responseListener.onResponce(Const.SearchItems, Const.API_RESULT.FAIL, SearchItemsAPI.this);
				}
			} catch (Exception e) {
				// Any parse error, including a malformed date, ends as a FAIL callback.
				Log.error("SearchItems Process", e);
				e.printStackTrace();
				responseListener.onResponce(Const.SearchItems, Const.API_RESULT.FAIL, SearchItemsAPI.this);
			}

		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " SearchItems RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();

			// Network or server errors close the dialog and report FAIL.
			responseListener.onResponce(Const.SearchItems, Const.API_RESULT.FAIL, SearchItemsAPI.this);
		}
	};

}
