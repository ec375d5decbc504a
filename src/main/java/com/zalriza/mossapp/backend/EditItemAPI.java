/*
 * Fetches one item's stored details from the backend so they can be edited, and hands them back
 * through a ResponseListener. The caller builds the object with a context, a listener and an item
 * id, then calls callApi. callApi shows a blocking progress dialog and posts the request through
 * BackendAPIService, with ApiListener as the handler. ApiListener parses the "result" array into
 * objBean, dismisses the dialog and reports SUCCESS or FAIL with Const.EditItem and this instance,
 * so the listener reads objBean from the instance it receives.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class EditItemAPI {

	/**
	 * Created on the first callApi and reused by later calls on the same instance; either response
	 * callback dismisses it.
	 */
	private CustomDialog			_customDialog;
	private Context					context;
	public ResponseListener			responseListener;
	/**
	 * Written only in onSuccess; stays null until a non-empty "result" array arrives, and
	 * afterwards holds the last element of that array.
	 */
	public ItemBean objBean;
	/**
	 * Sent as the itemId request parameter exactly as given; no check is made here.
	 */
	private String itemId;

	public EditItemAPI(Context _context, ResponseListener _responseListener, String itemId) {
		context = _context;
		responseListener = _responseListener;
		this.itemId = itemId;
	}

	/**
	 * CALL API AFTER INITIALIZATION OF API CLASS.
	 */
	public void callApi() {
		// Lazy creation lets repeated callApi calls on one instance share a single dialog instead
		// of stacking new ones.
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		// Not cancelable, so the user cannot close the dialog while the request is pending; only
		// the response callbacks close it.
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService ws = new BackendAPIService(context);

		params.put("f", Const.EditItem);
		params.put("itemId", String.valueOf(itemId));
		// Language falls back to the R.string.language resource when no preference is stored; the
		// token falls back to an empty string and the user id to 0, so the request is still sent.
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

		// Returns before the response arrives; the result comes later through ApiListener.
		ws.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);

	}

	/**
	 * Handler passed to callService; both callbacks dismiss the dialog and notify
	 * responseListener, except when parsing in onSuccess throws.
	 */
	JsonHttpResponseHandler	ApiListener	= new JsonHttpResponseHandler() {

											@Override
											public void onSuccess(int statusCode, JSONObject response) {

												super.onSuccess(statusCode, response);

												System.out.println(" Resposne  of EditItem is  :: " + response);

												if (_customDialog != null && _customDialog.isShowing()) {
													_customDialog.dismiss();
												}

												try {

													// isNull is true both for a missing key and for an
													// explicit JSON null, so either case reports FAIL.
													if (response.isNull("result") == false) {

														JSONArray array = response.getJSONArray("result");

														// Each element replaces objBean, so with elements
														// [A, B] the listener sees B; an empty array leaves
														// objBean unchanged yet still reports SUCCESS.
														for (int i = 0; i < array.length(); i++) {

															JSONObject jsonObj = array.getJSONObject(i);

															objBean = new ItemBean();

															// Each field falls back to 0, false or an empty
															// string when its key is absent or null; getInt
															// throws on values it cannot turn into a number,
															// which ends in the catch block.
															objBean.itemId = jsonObj.isNull("itemId") == false ? jsonObj.getInt("itemId") : 0;
															objBean.itemTitle = jsonObj.isNull("title") == false ? jsonObj.getString("title") : "";
															objBean.itemDescription = jsonObj.isNull("description") == false ? jsonObj.getString("description") : "";
															objBean.categoryId = jsonObj.isNull("categoryId") == false ? jsonObj.getInt("categoryId") : 0;
															// Keeps the same category id as text, e.g. 12
															// becomes "12", or "" when absent.
															objBean.categoryIdgroup = jsonObj.isNull("categoryId") == false ? String.valueOf(jsonObj.getInt("categoryId"))  : "";
															objBean.categoryText = jsonObj.isNull("categoryText") == false ? jsonObj.getString("categoryText") : "";
															objBean.regularPrice = jsonObj.isNull("regularPrice") == false ? jsonObj.getString("regularPrice") : "";
															objBean.specialPrice = jsonObj.isNull("specialPrice") == false ? jsonObj.getString("specialPrice") : "";
															objBean.rebate = jsonObj.isNull("rebate") == false ? jsonObj.getString("rebate") : "";
															
															// "true" in any casing counts as on sale; anything
															// else, such as "1", gives false.
															objBean.onSale = jsonObj.isNull("onSale") == false ? jsonObj.getString("onSale").equalsIgnoreCase("true") ? true : false : false;
															objBean.saleStart = jsonObj.isNull("saleStart") == false ? jsonObj.getString("saleStart") : "";
															objBean.saleExpiration = jsonObj.isNull("saleExpiration") == false ? jsonObj.getString("saleExpiration") : "";
															objBean.itemPicture1 = jsonObj.isNull("itemPicture1") == false ? jsonObj.getString("itemPicture1") : "";
															objBean.itemPicture2 = jsonObj.isNull("itemPicture2") == false ? jsonObj.getString("itemPicture2") : "";
															objBean.itemPicture3 = jsonObj.isNull("itemPicture3") == false ? jsonObj.getString("itemPicture3") : "";
															objBean.itemPicturePath = jsonObj.isNull("itemPicturePath") == false ? jsonObj.getString("itemPicturePath") : "";
															// Stored as an int flag: "true" in any casing gives
															// 1, every other value 0.
															objBean.followersOnly = jsonObj.isNull("followersOnly") == false ? jsonObj.getString("followersOnly").equalsIgnoreCase("true") ? 1 : 0 : 0;
															objBean.availableForPurchase = jsonObj.isNull("availableForPurchase") == false ? jsonObj.getString("availableForPurchase") : "";
															// Unlike onSale and hidden, this comparison is
															// case-sensitive, so "True" yields false.
															objBean.availableForShipping = jsonObj.isNull("availableForShipping") == false ? jsonObj.getString("availableForShipping").equals("true") ? true : false : false;
															objBean.shippingPrice = jsonObj.isNull("shippingPrice") == false ? jsonObj.getString("shippingPrice") : "";
															objBean.placeAtTop = jsonObj.isNull("placeAtTop") == false ? jsonObj.getString("placeAtTop") : "";
															objBean.hidden = jsonObj.isNull("hidden") == false ? jsonObj.getString("hidden").equalsIgnoreCase("true") ? true : false : false;
															objBean.itemCreated = jsonObj.isNull("itemCreated") == false ? jsonObj.getString("itemCreated") : "";
															objBean.itemUpdated = jsonObj.isNull("itemUpdated") == false ? jsonObj.getString("itemUpdated") : "";
															// Server key sizesAndQuantities maps to
															// sizeAndQuantityId.
															objBean.sizeAndQuantityId = jsonObj.isNull("sizesAndQuantities") == false ? jsonObj.getString("sizesAndQuantities") : "";															
															objBean.shippingTime = jsonObj.isNull("shippingTime") == false ? jsonObj.getString("shippingTime") : "";															
															// Server key returnPolicy feeds shippingPolicy.
															objBean.shippingPolicy = jsonObj.isNull("returnPolicy") == false ? jsonObj.getString("returnPolicy") : "";															
															
														}

														if (_customDialog != null && _customDialog.isShowing()) {
															_customDialog.dismiss();
														}
														responseListener.onResponce(Const.EditItem, Const.API_RESULT.SUCCESS, EditItemAPI.this);

													} else {

														if (_customDialog != null && _customDialog.isShowing()) {
															_customDialog.dismiss();
														}
														responseListener.onResponce(Const.EditItem, Const.API_RESULT.FAIL, EditItemAPI.this);

													}
												} catch (Exception exception) {
													// Parsing errors are only logged; responseListener
													// is not called on this path, so the caller receives
													// no result.
													Log.error("EditItem Process", exception);
													exception.printStackTrace();
												}
											}

											@Override
											public void onFailure(Throwable e, JSONObject errorResponse) {
												Log.print(this.getClass() + " " + "EditItem" + " RESPONSE ::: " + errorResponse);
												super.onFailure(e, errorResponse);
												if (_customDialog != null && _customDialog.isShowing()) {
													_customDialog.dismiss();
												}

												// Network or HTTP errors report FAIL; objBean keeps
												// whatever it held before.
												responseListener.onResponce(Const.EditItem, Const.API_RESULT.FAIL, EditItemAPI.this);

											}

										};

}
