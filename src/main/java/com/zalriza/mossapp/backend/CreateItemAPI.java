/*
 * Uploads a new item with up to three pictures as a multipart POST and parses the created item
 * that the server returns. Constructing the object shows a blocking CustomDialog, so it has to be
 * built on the UI thread before execute is called. doInBackground then runs on a worker thread: it
 * fills a MultipartRequest from the ItemBean and stored preferences and returns the raw response
 * text. onPostExecute runs back on the UI thread, closes the dialog, rebuilds _objBean from the
 * reply, and tells the ResponseListener SUCCESS or FAIL, passing this instance so the listener can
 * read _objBean.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;
import android.os.AsyncTask;

import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateItemAPI extends AsyncTask<Void, Void, String> {
	private Context context;
	private ResponseListener responseListener;
	private CustomDialog _customDialog;
	/**
	 * Holds the input item until the reply is parsed, then the item built from the last result
	 * element; if the result array is empty it still holds the input item.
	 */
	public ItemBean _objBean;
	public MultipartRequest multipartReq;
	private String response;
	private int isError = 0;

	public CreateItemAPI(Context context, ItemBean _objBean,
			ResponseListener responseListener) {

		// The dialog is shown in the constructor so that it covers the whole upload, from execute
		// until onPostExecute dismisses it.
		if (_customDialog == null)
			_customDialog = new CustomDialog(context);
		_customDialog.setCancelable(false);
		_customDialog.show();

		this.context = context;
		this.responseListener = responseListener;
		this._objBean = _objBean;

	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			multipartReq = new MultipartRequest(context);
			// Each picture slot is added only when its bitmap is set, so unset slots are left out
			// of the form entirely.
			if (_objBean.bitmapImage1 != null)
				multipartReq.addBitmapImage("picture1", _objBean.bitmapImage1);
			if (_objBean.bitmapImage2 != null)
				multipartReq.addBitmapImage("picture2", _objBean.bitmapImage2);
			if (_objBean.bitmapImage3 != null)
				multipartReq.addBitmapImage("picture3", _objBean.bitmapImage3);

			multipartReq.addString("f", Const.CreateItem);
			multipartReq.addString("title", _objBean.itemTitle);
			multipartReq.addString("description", _objBean.itemDescription);
			multipartReq.addString("categoryId",
					String.valueOf(_objBean.categoryIdgroup));
			multipartReq.addString("regularPrice", _objBean.regularPrice);
			multipartReq.addString("specialPrice", _objBean.specialPrice);
			multipartReq.addString("saleStart", _objBean.saleStart);
			multipartReq.addString("saleExpiration", _objBean.saleExpiration);
			// The field is sent as its own string value, or "false" when it is null.
			multipartReq
					.addString(
							"availableForPurchase",
							String.valueOf(_objBean.availableForPurchase != null ? _objBean.availableForPurchase
									: false));
			multipartReq.addString("availableForShipping",
					String.valueOf(_objBean.availableForShipping));
			// followersOnly is always posted as "false", whatever the bean holds.
			multipartReq.addString("followersOnly", "false");
			multipartReq.addString("shippingPrice", _objBean.shippingPrice);
			multipartReq.addString("shippingTime", _objBean.shippingTime);
			multipartReq.addString("returnPolicy", _objBean.returnPolicy);
			multipartReq.addString("placeAtTop", _objBean.placeAtTop);
			multipartReq.addString("picture1Removed",
					String.valueOf(_objBean.picture1Removed));
			multipartReq.addString("picture2Removed",
					String.valueOf(_objBean.picture2Removed));
			multipartReq.addString("picture3Removed",
					String.valueOf(_objBean.picture3Removed));
			// The language falls back to the app's string resource when no language preference is
			// stored.
			multipartReq.addString("language", Pref.getValue(context,
					"PREF_LANGUAGE", context.getString(R.string.language)));
			System.out.println(" size id :::: " + _objBean.sizeAndQuantityId);
			multipartReq.addString("sizesAndQuantities",
					_objBean.sizeAndQuantityId);
			multipartReq.addString("userToken",
					Pref.getValue(context, "PREF_USER_TOKEN", ""));
			multipartReq.addString("userId",
					String.valueOf(Pref.getValue(context, "PREF_USER_ID",
							0)));
			// execute blocks this worker thread until the server replies; any Throwable here is
			// caught and leaves response null, which onPostExecute reports as FAIL.
			response = multipartReq.execute(Const.API_HOST + Const.API_NAME);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		System.out.println("Response :: " + response);
		return response;
	}

	@Override
	protected void onPostExecute(String responseResult) {
		super.onPostExecute(responseResult);

		try {
			System.out.println("Response :: " + response);
			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();
			// A null or empty reply is reported as FAIL without parsing; a reply that is not a
			// JSON object throws into the catch below and is only logged.
			if (responseResult != null && !responseResult.equals("")) {
				JSONObject json = new JSONObject(responseResult);
				if (!json.isNull("result")) {
					JSONArray jArray = json.getJSONArray("result");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jresult = jArray.getJSONObject(i);
						// Each result element replaces _objBean with a fresh ItemBean, so only the
						// last element's values survive; missing keys default to 0, false, or an
						// empty string.
						_objBean = new ItemBean();
						_objBean.itemId = !jresult.isNull("itemId") ? jresult
								.getInt("itemId") : 0;
						_objBean.itemTitle = !jresult.isNull("title") ? jresult
								.getString("title") : "";
						_objBean.itemDescription = !jresult
								.isNull("description") ? jresult
								.getString("description") : "";
						_objBean.categoryId = !jresult.isNull("categoryId") ? jresult
								.getInt("categoryId") : 0;
						_objBean.categoryText = !jresult
								.isNull("categoryText") ? jresult
								.getString("categoryText") : "";
						_objBean.regularPrice = !jresult
								.isNull("regularPrice") ? jresult
								.getString("regularPrice") : "";
						_objBean.specialPrice = !jresult
								.isNull("specialPrice") ? jresult
								.getString("specialPrice") : "";
						_objBean.rebate = !jresult.isNull("rebate") ? jresult
								.getString("rebate") : "";
						// onSale compares case-insensitively, so "True" gives true, while
						// availableForShipping and hidden below use equals, so "True" gives false
						// there.
						_objBean.onSale = !jresult.isNull("onSale") ? jresult
								.getString("onSale").equalsIgnoreCase("true")
								: false;
						_objBean.saleStart = !jresult.isNull("saleStart") ? jresult
								.getString("saleStart") : "";
						_objBean.saleExpiration = !jresult
								.isNull("saleExpiration") ? jresult
								.getString("saleExpiration") : "";
						_objBean.itemPicture1 = !jresult
								.isNull("itemPicture1") ? jresult
								.getString("itemPicture1") : "";
						_objBean.itemPicture2 = !jresult
								.isNull("itemPicture2") ? jresult
								.getString("itemPicture2") : "";
						_objBean.itemPicture3 = !jresult
								.isNull("itemPicture3") ? jresult
								.getString("itemPicture3") : "";
						_objBean.itemPicturePath = !jresult
								.isNull("itemPicturePath") ? jresult
								.getString("itemPicturePath") : "";
						// Maps the text to an int: "TRUE" or "true" gives 1, while any other text
						// or a missing key gives 0.
						_objBean.followersOnly = !jresult
								.isNull("followersOnly") ? jresult
								.getString("followersOnly").equalsIgnoreCase(
										"true") ? 1 : 0 : 0;
						// Unlike its neighbours, availableForPurchase is kept as the raw string
						// rather than parsed to a boolean.
						_objBean.availableForPurchase = !jresult
								.isNull("availableForPurchase") ? jresult
								.getString("availableForPurchase") : "";
						_objBean.availableForShipping = !jresult
								.isNull("availableForShipping") ? jresult
										.getString("availableForShipping")
										.equals("true") : false;
						_objBean.shippingPrice = !jresult
								.isNull("shippingPrice") ? jresult
								.getString("shippingPrice") : "";
						_objBean.placeAtTop = !jresult.isNull("placeAtTop") ? jresult
								.getString("placeAtTop") : "";
						_objBean.hidden = !jresult.isNull("hidden") ? jresult
								.getString("hidden").equals("true") : false;
						_objBean.itemCreated = !jresult.isNull("itemCreated") ? jresult
								.getString("itemCreated") : "";

						_objBean.itemUpdated = !jresult.isNull("itemUpdated") ? jresult
								.getString("itemUpdated") : "";
						System.out.println(" size id ::::> "
								+ jresult.optString("sizesAndQuantities"));
						_objBean.sizeAndQuantityId = !jresult
								.isNull("sizesAndQuantities") ? jresult
								.getString("sizesAndQuantities") : "";

					}

					// Reported as SUCCESS whenever the result key is present, even when the array
					// is empty and _objBean is still the input item.
					responseListener.onResponce(Const.CreateItem,
							Const.API_RESULT.SUCCESS, CreateItemAPI.this);
				} else {
					responseListener.onResponce(Const.CreateItem,
							Const.API_RESULT.FAIL, CreateItemAPI.this);
				}
			} else
				responseListener.onResponce(Const.CreateItem,
						Const.API_RESULT.FAIL, CreateItemAPI.this);
		} catch (Exception e) {
			e.printStackTrace();
			Log.print(getClass() + " :: onPostExecute() :: " + e);
		}

	}
}
