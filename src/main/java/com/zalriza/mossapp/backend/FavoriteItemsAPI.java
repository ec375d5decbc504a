/*
 * Fetches one page of items for the stored user, ordered by sortBy, filtered by categoryFilter and
 * paged by offset with Const.PREF_LIMIT items per page. The constructor decides from offset
 * whether callApi shows a blocking dialog. ApiListener turns each entry of the reply's "items"
 * arrays into an ItemBean with display-ready prices, sale countdown text and heart icon, then
 * collects them in objList. It reports SUCCESS when "result" is present. A missing "result" or a
 * transport failure reports FAIL.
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

public class FavoriteItemsAPI 
{
	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	private ItemBean objBean;
	
	private String sortBy;
	private String offset;
	private String categoryFilter;
	/**
	 * Fixed in the constructor; it decides both whether the dialog is shown and whether the
	 * handlers try to dismiss it.
	 */
	private boolean isProgress = false;
	
	/**
	 * Null until a reply with at least one record is parsed; callers read it after SUCCESS.
	 */
	public ArrayList<ItemBean> objList = null;
	
	/**
	 * offset must be a decimal integer string, or Integer.parseInt throws here. For example "0" or
	 * "-1" turns the dialog on and "20" leaves it off.
	 */
	public FavoriteItemsAPI(Context context,ResponseListener listener,String sortBy,String offset,String categoryFilter) 
	{
		this.context = context;
		this.responseListener = listener;
		this.sortBy = sortBy;
		this.offset = offset;
		this.categoryFilter = categoryFilter;
		// Only the first page shows the progress dialog
		this.isProgress = (Integer.parseInt(this.offset) <= 0);
	}
	
	public void callApi()
	{
		// Later pages load without a dialog, so the list stays usable while they arrive.
		if(isProgress)
		{
			if(_customDialog == null)
				_customDialog = new CustomDialog(context);
			
			_customDialog.setCancelable(false);
			_customDialog.show();
		}

		RequestParams params = new RequestParams();
		BackendAPIService apiService = new BackendAPIService(context);
		params.put("f", Const.FavoriteItems);
		params.put("sortBy", sortBy);
		params.put("categoryFilter", categoryFilter);
		params.put("limit", Const.PREF_LIMIT);
		params.put("offset", offset);
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		
		// sortBy must not be null. Only "nearby" adds the stored coordinates, which default to
		// "0.0" when unset.
		if(sortBy.equals("nearby"))
		{
			params.put("latitude", String.valueOf(Pref.getValue(context, "PREF_LATETUDE", "0.0")));
			params.put("longitude", Pref.getValue(context, "PREF_LONGITUDE", "0.0"));
		}
		
		apiService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}
	
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler()
	{
		public void onSuccess(int statusCode, JSONObject result)
		{
			Log.print(getClass() + " FavoriteItems RESPONSE ::: " + result);		
			super.onSuccess(statusCode, result);
			
			// The null check covers later pages, where no dialog was ever created.
			if(_customDialog != null)
			  if(_customDialog.isShowing()) _customDialog.dismiss();
			try
			{
				if(!result.isNull("result"))
				{
					JSONArray records = result.getJSONArray("result");
					
					for(int i=0;i<records.length();i++)
					{
						JSONObject jObj = records.getJSONObject(i);
						
						// The list is replaced for every record, even one without "items" (it then
						// stays empty), so only the last record's items are kept; an empty
						// "result" array leaves objList null.
						objList = new ArrayList<>();
						
						if(!jObj.isNull("items"))
						{	
							JSONArray items = jObj.getJSONArray("items");
							
							for(int j=0;j<items.length();j++)
							{
								JSONObject iObj = items.getJSONObject(j);
								
								objBean = new ItemBean();
								objBean.itemId = !iObj.isNull("itemId") ? iObj.getInt("itemId") : 0;
								objBean.itemTitle = !iObj.isNull("itemTitle") ? iObj.getString("itemTitle") : "";
								objBean.placeName = !iObj.isNull("placeName") ? iObj.getString("placeName") : "";
								// Prices get a " kr" suffix only when present; an absent price
								// stays "" with no suffix.
								objBean.regularPrice = !iObj.isNull("regularPrice") ? iObj.getString("regularPrice") + " kr" : "";
								objBean.specialPrice = !iObj.isNull("specialPrice") ? iObj.getString("specialPrice") + " kr" : "";
								// True only when specialPrice is present and its text is neither
								// "null" nor "false", ignoring case. For example "49.95" gives
								// true and "false" gives false.
								objBean.isSpecialPrice = !iObj.isNull("specialPrice") && !iObj.getString("specialPrice").equalsIgnoreCase("null") && !iObj.getString("specialPrice").equalsIgnoreCase("false") ? true : false;
								objBean.rebate = !iObj.isNull("rebate") ? iObj.getString("rebate") : "";
								objBean.savings = !iObj.isNull("savings") ? iObj.getString("savings") : "";
								// getString turns JSON true into "true" and 1 into "1"; onSale and
								// forSaleAndShipping accept either, while forSale accepts only
								// "true".
								objBean.onSale = !iObj.isNull("onSale") ? iObj.getString("onSale").equals("1") || iObj.getString("onSale").equals("true") ? true : false : false;
								objBean.availableForShipping = !iObj.isNull("forSaleAndShipping") ? iObj.getString("forSaleAndShipping").equals("1") || iObj.getString("forSaleAndShipping").equals("true") ? true : false : false;
								objBean.forSale = !iObj.isNull("forSale") ? iObj.getString("forSale").equals("true") ? true : false : false;
								objBean.saleExpiration = !iObj.isNull("saleExpiration") ? iObj.getString("saleExpiration") : "";
								// A countdown is built only for a non-empty expiration whose text
								// is not "null" or "false"; otherwise isDayleft is false.
								if(objBean.saleExpiration != null && objBean.saleExpiration.length() > 0 && !objBean.saleExpiration.equalsIgnoreCase("null") && !objBean.saleExpiration.equalsIgnoreCase("false"))
								{
									// The date must match yyyy-MM-dd HH:mm:ss. A result of 0 gives
									// the last-day text, above 1 the plural format (3 puts "3"
									// into daysleft), and anything else the singular format.
									int daysLeft = Utils.getDaysDifference(Utils.convertStringToDate(objBean.saleExpiration, "yyyy-MM-dd HH:mm:ss"));
									if(daysLeft == 0)
										objBean.daysleft = context.getString(R.string.lastDayLeft);
									else
										objBean.daysleft = String.format(daysLeft > 1 ? context.getString(R.string.daysleft) : context.getString(R.string.dayleft), String.valueOf(daysLeft));
									objBean.isDayleft = true;
								}
								else
									objBean.isDayleft = false;
								objBean.itemPicture1 = !iObj.isNull("itemPicture1") ? iObj.getString("itemPicture1") : "";
								objBean.picturePath = !iObj.isNull("picturePath") ? iObj.getString("picturePath") : "";
								objBean.createdDate = !iObj.isNull("created") ? iObj.getString("created") : "";
								objBean.userLikesItem = !iObj.isNull("userLikesItem") ? iObj.getBoolean("userLikesItem") : false;
								// Chooses the filled or the empty heart drawable to match whether
								// the user likes the item.
								objBean.likeResource = objBean.userLikesItem ? R.drawable.heart_filled : R.drawable.heart_unfilled;
								
								objList.add(objBean);
							}
						}
					}
					
					// Only the first page owns a dialog, so later pages skip the dismissal.
					if(isProgress)
					{
						if(_customDialog != null)
						  if(_customDialog.isShowing()) _customDialog.dismiss();
					}
					responseListener.onResponce(Const.FavoriteItems, Const.API_RESULT.SUCCESS, FavoriteItemsAPI.this);
				}
				else
				{
					if(isProgress)
					{
						if(_customDialog != null)
						  if(_customDialog.isShowing()) _customDialog.dismiss();
					}
					responseListener.onResponce(Const.FavoriteItems, Const.API_RESULT.FAIL, FavoriteItemsAPI.this);				
				}
			}
			catch(Exception e)
			{
				// Parse errors stop parsing and are logged; no listener callback follows.
				Log.error("FavoriteItems Process", e);
				e.printStackTrace();
			}
		}
		
		// Network or HTTP error: logs the error body, closes the dialog if this page showed one,
		// and reports FAIL.
		public void onFailure(Throwable e, JSONObject errorResponse) 
		{
			Log.print(getClass() + " FavoriteItems RESPONSE ::: " + errorResponse);		
			super.onFailure(e, errorResponse);
			
			if(isProgress)
			{
				if(_customDialog != null)
				  if(_customDialog.isShowing()) _customDialog.dismiss();
			}
			responseListener.onResponce(Const.FavoriteItems, Const.API_RESULT.FAIL, FavoriteItemsAPI.this);
		}
	};

}
