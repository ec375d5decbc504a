/*
 * Fetches one item's full details from the backend and turns the JSON reply into an ItemBean with
 * a nested PlaceBean. callApi shows a non-cancelable progress dialog, posts the item id with the
 * stored language, user token and user id, and hands ApiListener to BackendAPIService. ApiListener
 * parses the "result" array, fills objBean, works out the sale "days left" label, dismisses the
 * dialog and reports SUCCESS or FAIL to the ResponseListener. It passes this instance along so the
 * caller can read objBean.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.timbago.timbago.R;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ItemDetailsAPI {

	/**
	 * Filled by the success handler and stays null until a reply whose "result" array holds at
	 * least one object has been parsed.
	 */
	public ItemBean objBean;

	/**
	 * Created on the first callApi and reused by later calls on the same instance; each handler
	 * path dismisses it only if it is still showing.
	 */
	private CustomDialog _customDialog;
	public ResponseListener responseListener;
	private Context context;
	private int itemId;

	public ItemDetailsAPI(Context m_context,ResponseListener m_responseListener, int m_itemId) {
		context = m_context;
		responseListener = m_responseListener;
		itemId = m_itemId;
	}

	/**
	 * Returns at once; the outcome arrives later through ApiListener and then
	 * responseListener.onResponce.
	 */
	public void callApi(){
		if(_customDialog==null)
		{
			_customDialog=new CustomDialog(context);

		}
		_customDialog.setCancelable(false);

		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService apiservice = new BackendAPIService(context);
		params.put("f", Const.ItemDetails);
		params.put("itemId", itemId+"");
		// Falls back to the app's language string resource when no language preference is stored.
		params.put("language", Pref.getValue(context,"PREF_LANGUAGE",context.getString(R.string.language)));
		// With no stored session the token is sent as an empty string and the user id as "0".
		params.put("userToken", Pref.getValue(context,"PREF_USER_TOKEN",""));
		params.put("userId", Pref.getValue(context,"PREF_USER_ID",0)+"");

		apiservice.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	/**
	 * Built as a field initializer, so the handler exists before the constructor body runs and is
	 * shared by every callApi on this instance.
	 */
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode,  org.json.JSONObject response) {
			Log.print(this.getClass() + " ItemDetails RESPONSE ::: "+response);
			super.onSuccess(statusCode, response);
			if (_customDialog!= null && _customDialog.isShowing())
				_customDialog.dismiss();
			try {
				// A missing or JSON-null "result" is reported as FAIL without touching objBean.
				if(!response.isNull("result"))
				{
					JSONArray result = response.getJSONArray("result");
					// A new bean is built for every element, so with several elements objBean ends
					// up holding the last one; an empty array leaves objBean as it was and still
					// reports SUCCESS.
					for (int i = 0; i < result.length(); i++) {
						JSONObject obj = result.getJSONObject(i);
						objBean = new ItemBean();
						objBean.objPlaceBean = new PlaceBean();

						// Each field falls back to 0, "" or false when its key is absent or JSON
						// null, so a missing key never leaves null in the bean.
						objBean.itemId = (!obj.isNull("itemId")) ? obj.getInt("itemId") : 0;
						objBean.itemTitle = (!obj.isNull("itemTitle")) ? obj.getString("itemTitle") : "";
						objBean.itemDescription = (!obj.isNull("itemDescription")) ? obj.getString("itemDescription") : "";
						objBean.regularPrice = (!obj.isNull("regularPrice")) ? obj.getString("regularPrice") : "";
						objBean.specialPrice = (!obj.isNull("specialPrice")) ? obj.getString("specialPrice") : "";
						objBean.rebate = (!obj.isNull("rebate")) ? obj.getString("rebate") : "";
						objBean.savings = (!obj.isNull("savings")) ? obj.getString("savings") : "";
						// onSale accepts the text "1" or "true", so a reply of 1 or true both give
						// true; forSale below accepts only "true".
						objBean.onSale = (!obj.isNull("onSale")) ? (obj.getString("onSale").equals("1") || obj.getString("onSale").equals("true")) : false;
						objBean.forSale = (!obj.isNull("forSale")) ? obj.getString("forSale").equals("true") : false;
						objBean.saleExpiration = (!obj.isNull("saleExpiration")) ? obj.getString("saleExpiration") : "";
						objBean.itemPicture1 = (!obj.isNull("itemPicture1")) ? obj.getString("itemPicture1") : "";
						objBean.itemPicture2 = (!obj.isNull("itemPicture2")) ? obj.getString("itemPicture2") : "";
						objBean.itemPicture3 = (!obj.isNull("itemPicture3")) ? obj.getString("itemPicture3") : "";
						objBean.itemPicturePath = (!obj.isNull("itemPicturePath")) ? obj.getString("itemPicturePath") : "";
						objBean.sizeAndQuantityId = (!obj.isNull("sizeAndQuantityId")) ? obj.getString("sizeAndQuantityId") : "";
						objBean.availableForPurchase = (!obj.isNull("availableForPurchase")) ? obj.getString("availableForPurchase") : "";
						// The shipping flag is read from the "canBeShipped" key, not from a key
						// named after the field.
						objBean.availableForShipping = (!obj.isNull("canBeShipped")) ? obj.getString("canBeShipped").equals("true") : false;
						objBean.shippingPrice = (!obj.isNull("shippingPrice")) ? obj.getString("shippingPrice") : "";
						objBean.itemCreated = (!obj.isNull("itemCreated")) ? obj.getString("itemCreated") : "";
						objBean.itemUpdated = (!obj.isNull("itemUpdated")) ? obj.getString("itemUpdated") : "";
						// getBoolean takes a JSON boolean or the text "true"/"false"; any other
						// value throws and lands in the catch below.
						objBean.userLikesItem = (!obj.isNull("userLikesItem")) ? obj.getBoolean("userLikesItem") : false;


						// Place data comes from the same flat item object; phoneNumber, the
						// shipping and return policies and the opening hours are stored on the
						// item bean rather than the place bean.
						objBean.objPlaceBean.place_id = (!obj.isNull("placeId")) ? obj.getInt("placeId") : 0;
						objBean.objPlaceBean.name  = (!obj.isNull("placeName")) ? obj.getString("placeName") : "";
						objBean.objPlaceBean.address  = (!obj.isNull("address")) ? obj.getString("address") : "";
						objBean.objPlaceBean.zip  = (!obj.isNull("zip")) ? obj.getString("zip") : "";
						objBean.objPlaceBean.city  = (!obj.isNull("city")) ? obj.getString("city") : "";
						objBean.objPlaceBean.latitude  = (!obj.isNull("latitude")) ? obj.getString("latitude") : "";
						objBean.objPlaceBean.longitude  = (!obj.isNull("longitude")) ? obj.getString("longitude") : "";
						objBean.phoneNumber  = (!obj.isNull("phoneNumber")) ? obj.getString("phoneNumber") : "";
						objBean.objPlaceBean.placePicture1  = (!obj.isNull("placePicture1")) ? obj.getString("placePicture1") : "";
						objBean.objPlaceBean.picturePath = (!obj.isNull("placePicturePath")) ? obj.getString("placePicturePath") : "";

						objBean.shippingPolicy  = (!obj.isNull("shippingPolicy")) ? obj.getString("shippingPolicy") : "";
						objBean.shippingTime  = (!obj.isNull("shippingTime")) ? obj.getString("shippingTime") : "";
						objBean.returnPolicy  = (!obj.isNull("returnPolicy")) ? obj.getString("returnPolicy") : "";
						objBean.objPlaceBean.userFollowsPlace  = (!obj.isNull("userFollowsPlace")) ? obj.getBoolean("userFollowsPlace") : false;

						objBean.openingHoursMonday  = (!obj.isNull("openingHoursMonday")) ? obj.getString("openingHoursMonday") : "";
						objBean.openingHoursTuesday  = (!obj.isNull("openingHoursTuesday")) ? obj.getString("openingHoursTuesday") : "";
						objBean.openingHoursWednesday  = (!obj.isNull("openingHoursWednesday")) ? obj.getString("openingHoursWednesday") : "";
						objBean.openingHoursThurs  = (!obj.isNull("openingHoursThurs")) ? obj.getString("openingHoursThurs") : "";
						objBean.openingHoursFriday  = (!obj.isNull("openingHoursFriday")) ? obj.getString("openingHoursFriday") : "";
						objBean.openingHoursSaturday  = (!obj.isNull("openingHoursSaturday")) ? obj.getString("openingHoursSaturday") : "";
						objBean.openingHoursSunday  = (!obj.isNull("openingHoursSunday")) ? obj.getString("openingHoursSunday") : "";

						// Only a real expiration date yields a "days left" label
						if(objBean.saleExpiration!=null && objBean.saleExpiration.length() > 0 && !objBean.saleExpiration.equalsIgnoreCase("null") && !objBean.saleExpiration.equalsIgnoreCase("false")&& !objBean.saleExpiration.equalsIgnoreCase("0000-00-00 00:00:00"))
						{
							// Parses the expiration with the pattern "yyyy-MM-dd HH:mm:ss" and
							// turns it into a whole-day count through Utils.
							int days = Utils.getDaysDifference(Utils.convertStringToDate(objBean.saleExpiration, "yyyy-MM-dd HH:mm:ss"));

							// A count of 0 gets its own "last day" text instead of a number.
							if(days==0)
							{
								objBean.daysleft = context.getString(R.string.lastDayLeft);
							}
							else
							{
								// Counts of 1 or below, negatives included, use the singular
								// string and larger ones the plural; for 5 days the plural string
								// is formatted with "5".
								String tx = (days <= 1) ? context.getString(R.string.dayleft) : context.getString(R.string.daysleft);
								objBean.daysleft = String.format(tx, String.valueOf(days));
							}
							// isDayleft tells the UI whether daysleft holds a label; on the else
							// path daysleft is not assigned.
							objBean.isDayleft = true;
						}
						else
						{
							objBean.isDayleft = false;
						}
					}


					if (_customDialog!= null && _customDialog.isShowing())
						_customDialog.dismiss();
					// Const.ItemDetails lets one listener tell this reply apart from other
					// requests, and the instance gives it access to objBean.
					responseListener.onResponce(Const.ItemDetails, Const.API_RESULT.SUCCESS, ItemDetailsAPI.this);
				}
				else
				{ 
					if (_customDialog!= null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener.onResponce(Const.ItemDetails, Const.API_RESULT.FAIL, ItemDetailsAPI.this);
				}		
			} catch (Exception e) {
				// After an exception the handler only logs it; neither SUCCESS nor FAIL is
				// reported for that request.
				Log.error("ItemDetails Process ", e);
				e.printStackTrace();
			}
		}

		// Network or HTTP errors close the dialog and report FAIL, and objBean keeps whatever it
		// held before.
		@Override
		public void onFailure(Throwable e,  org.json.JSONObject errorResponse) {
			Log.print(this.getClass() + " ItemDetails RESPONSE ::: "+errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog!= null && _customDialog.isShowing())
				_customDialog.dismiss();
			responseListener.onResponce(Const.ItemDetails, Const.API_RESULT.FAIL, ItemDetailsAPI.this);
		}
	};
}
