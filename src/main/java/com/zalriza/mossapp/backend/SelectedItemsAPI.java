/*
 * Loads one page of items, sorted and filtered as requested, and converts them into ItemBean
 * objects ready for display. The constructor fixes the page parameters and decides from offset
 * whether a blocking progress dialog is shown. callApi posts these parameters with the user token
 * and id, adding the stored location only for nearby sorting. ApiListener parses each item,
 * formats prices, flags and days-left text, and hands this instance to responseListener with
 * SUCCESS, or with FAIL when result is null or the request fails.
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

public class SelectedItemsAPI {
	/**
	 * Stays null until a response with at least one result element arrives; the caller reads it
	 * after the SUCCESS callback.
	 */
	public ArrayList<ItemBean> objList = null;
	private Context context;
	public ResponseListener responseListener;
	/**
	 * Set once in the constructor and true only for an offset of 0 or below. For example, offset 0
	 * shows the dialog while offset 20 loads silently.
	 */
	private boolean isProgress;
	private CustomDialog _customDialog;
	private String sortBy;
	private String offset;
	private String categoryFilter;
	private ItemBean objBean;

	public SelectedItemsAPI(Context context , ResponseListener responseListener, String sortBy , String offset, String categoryFilter) {
		this.context = context;
		this.responseListener = responseListener;
		this.sortBy = sortBy;
		this.offset = offset;
		this.categoryFilter = categoryFilter;
		// progress dialog only for the first page
		this.isProgress = ( Integer.parseInt(offset) > 0 ? false: true);
	}

	public void callApi() {
		if (isProgress) {
			if (_customDialog == null) {
				_customDialog = new CustomDialog(context);
			}
			_customDialog.setCancelable(false);
			_customDialog.show();
		}
		RequestParams params = new RequestParams();
		//*****************CREATING BASE SERVICE*****************
		BackendAPIService apiService = new BackendAPIService(context);
		//*****************PUTTING PARAMETERS*****************
		params.put("f", Const.SelectedItems);
		params.put("sortBy", sortBy);
		params.put("categoryFilter", categoryFilter);
		params.put("limit", Const.PREF_LIMIT);
		params.put("offset", offset);
		// Latitude and longitude are sent only for nearby sorting and fall back to 0.0 when no
		// location is stored. sortBy must be non-null or equals throws here.
		if(sortBy.equals("nearby")) {
			params.put("latitude", String.valueOf(Pref.getValue(context, "PREF_LATETUDE", "0.0")));
			params.put("longitude", Pref.getValue(context, "PREF_LONGITUDE", "0.0"));
		}
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		apiService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	//****************Response handler************************
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(this.getClass() + " SelectedItems RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			if (isProgress) {
				if (_customDialog != null && _customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}
			try {
				if (!response.isNull("result")) {
					JSONArray jArray = response.getJSONArray("result");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject eachObj = jArray.getJSONObject(i);
						// The list is recreated for each result element, so after the loop it
						// holds only the last element's items. An empty result array leaves
						// objList as it was.
						objList = new ArrayList<ItemBean>();
						if (!eachObj.isNull("items")) {
							JSONArray jArray1 = eachObj.getJSONArray("items");
							for (int j = 0; j < jArray1.length(); j++) {
								JSONObject eachObj1 = jArray1.getJSONObject(j);
								objBean = new ItemBean();
								objBean.itemId = !eachObj1.isNull("itemId") ? eachObj1.getInt("itemId") : 0;
								objBean.itemTitle = !eachObj1.isNull("itemTitle") ? eachObj1.getString("itemTitle") : "";
								objBean.placeName = !eachObj1.isNull("placeName") ? eachObj1.getString("placeName") : "";
								// Prices arrive as strings and get a kr suffix, so 199 becomes 199
								// kr; a null price becomes an empty string.
								objBean.regularPrice = !eachObj1.isNull("regularPrice") ? eachObj1.getString("regularPrice") + " kr" : "";
								objBean.specialPrice = !eachObj1.isNull("specialPrice") ? eachObj1.getString("specialPrice") + " kr" : "";
								// A special price counts only when it is present and its text is
								// neither null nor false, in any letter case. A server sending
								// false for no special price therefore still gives isSpecialPrice
								// false.
								objBean.isSpecialPrice = (!eachObj1.isNull("specialPrice") && !eachObj1.getString("specialPrice").equalsIgnoreCase("null") && !eachObj1.getString("specialPrice").equalsIgnoreCase("false") ? true : false);
								objBean.rebate = !eachObj1.isNull("rebate") ? eachObj1.getString("rebate") : "";
								objBean.savings = !eachObj1.isNull("savings") ? eachObj1.getString("savings") : "";
								// onSale and availableForShipping accept 1 or true, while forSale
								// below accepts only the exact text true.
								objBean.onSale = !eachObj1.isNull("onSale") ? eachObj1.getString("onSale").equals("1") || eachObj1.getString("onSale").equals("true") ? true : false : false;
								objBean.availableForShipping = !eachObj1.isNull("forSaleAndShipping") ? eachObj1.getString("forSaleAndShipping").equals("1") || eachObj1.getString("forSaleAndShipping").equals("true") ? true : false : false;
								objBean.forSale = !eachObj1.isNull("forSale") ? eachObj1.getString("forSale").equals("true") ? true : false : false;
								objBean.saleExpiration = !eachObj1.isNull("saleExpiration") ? eachObj1.getString("saleExpiration") : "";
								
								// Days-left text is built only for a real expiration value; an
								// empty, null or false text sets isDayleft to false instead.
								if (objBean.saleExpiration != null && objBean.saleExpiration.length() > 0 && !objBean.saleExpiration.equalsIgnoreCase("null") && !objBean.saleExpiration.equalsIgnoreCase("false")) {
									// The date text is parsed with pattern yyyy-MM-dd HH:mm:ss. A
									// daysdiff of 0 selects lastDayLeft, and above 1 selects the
									// daysleft format, so 3 gives daysleft filled with 3. Anything
									// else, including 1 or a negative value, selects the dayleft
									// format.
									int daysdiff = Utils.getDaysDifference(Utils.convertStringToDate(objBean.saleExpiration, "yyyy-MM-dd HH:mm:ss"));
									if (daysdiff == 0)
										objBean.daysleft = context.getString(R.string.lastDayLeft);
									else {
										if (daysdiff > 1)
											objBean.daysleft = String.format(context.getString(R.string.daysleft), String.valueOf(daysdiff));
										else
											objBean.daysleft = String.format(context.getString(R.string.dayleft), String.valueOf(daysdiff));
									}
									objBean.isDayleft = true;
								} else
									objBean.isDayleft = false;
								objBean.itemPicture1 = !eachObj1.isNull("itemPicture1") ? eachObj1.getString("itemPicture1") : "";
								objBean.picturePath = !eachObj1.isNull("picturePath") ? eachObj1.getString("picturePath") : "";
								objBean.createdDate = !eachObj1.isNull("created") ? eachObj1.getString("created") : "";
								// getBoolean takes a JSON boolean or the text true or false;
								// likeResource then picks the filled or unfilled heart drawable to
								// match.
								objBean.userLikesItem = !eachObj1.isNull("userLikesItem") ? eachObj1.getBoolean("userLikesItem") : false ;
								objBean.likeResource = objBean.userLikesItem ? R.drawable.heart_filled : R.drawable.heart_unfilled ;
								objList.add(objBean);
							}
						}
					}
					if (isProgress) {
						if (_customDialog != null && _customDialog.isShowing()) {
							_customDialog.dismiss();
						}
					}
					responseListener.onResponce(Const.SelectedItems, Const.API_RESULT.SUCCESS, SelectedItemsAPI.this);
				} else {
					//*****************FAIL SERVER/ERROR*****************
					if (isProgress) {
						if (_customDialog != null && _customDialog.isShowing()) {
							_customDialog.dismiss();
						}
					}
					responseListener.onResponce(Const.SelectedItems, Const.API_RESULT.FAIL, SelectedItemsAPI.this);
				}

			} catch (Exception e) {
				// Any parse failure is only logged, so responseListener receives no callback and
				// objList may hold a partly filled page.
				Log.error("SelectedItems Process", e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(this.getClass() + " SelectedItems RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (isProgress) {
				if (_customDialog != null && _customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}

			//*****************FAIL SERVER/ERROR*****************
			responseListener.onResponce(Const.SelectedItems, Const.API_RESULT.FAIL, SelectedItemsAPI.this);
		}
	};
}
