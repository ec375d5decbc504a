/*
 * Fetches the sizes offered for one item and turns the reply into a list of SizeBean objects. The
 * constructor stores the item id, and callApi shows a non-cancelable dialog and posts that id with
 * language, token and user id through BackendAPIService. ApiListener later fills objList and calls
 * the ResponseListener with SUCCESS or FAIL, handing over this instance so objList can be read.
 * objList stays null until a reply with a non-null result arrives.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.SizeBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetItemSizesAPI {
	private CustomDialog _customDialog;
	private Context context;
	private SizeBean objBean = null;
	public ArrayList<SizeBean> objList = null;
	public ResponseListener responseListener;
	/**
	 * Passed to the request unchanged as the itemId parameter.
	 */
	private String itemId;

	public GetItemSizesAPI(Context _context, ResponseListener response,String _itemId) {
		this.context = _context;
		this.responseListener = response;
		this.itemId = _itemId;
	}

	public void callApi() {
		// The dialog is created only on the first call and shown again on later ones, and it stays
		// up until a reply closes it.
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams rp = new RequestParams();
		BackendAPIService loService = new BackendAPIService(context);
		rp.put("f", Const.GetItemSizes);
		rp.put("itemId", this.itemId);
		// R.string.language, an empty string and 0 are passed to Pref as defaults, and the user id
		// is converted to text.
		rp.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
		rp.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		rp.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		loService.callService(Const.API_NAME, Const.HTTP_POST, rp,
				ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, org.json.JSONObject response) {
			com.zalriza.mossapp.util.Log.print(getClass() + " GetItemSizes RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			try {
				// A missing or JSON-null result leads to FAIL, and a present but empty array leads
				// to SUCCESS with an empty list.
				if(!response.isNull("result")){
					JSONArray array = response.getJSONArray("result");
					// The list is created only after result has been read as an array, so if that
					// read throws, the previous objList is left in place.
					objList = new ArrayList<SizeBean>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jData = array.getJSONObject(i);
						// Sizes from every result entry land in one list, so entries with 3 and 2
						// sizes give 5 beans in reply order.
						if(!jData.isNull("sizes")){
							JSONArray array1 = jData.getJSONArray("sizes");

							for (int j = 0; j < array1.length(); j++) {
								JSONObject jData1 = array1.getJSONObject(j);
								objBean = new SizeBean();
								// Missing fields become sizeId 0 and an empty label, and
								// quantityAvailable stays a string that is empty rather than "0"
								// when absent, so callers converting it to a number must handle
								// "".
								objBean.sizeId = !jData1.isNull("sizeId") ? jData1.getInt("sizeId") : 0;
								objBean.sizeLabel = (!jData1.isNull("sizeLabel") ? jData1.getString("sizeLabel") : "");
								objBean.quantityAvailable = (!jData1.isNull("quantityAvailable") ? jData1.getString("quantityAvailable") : "");
								objList.add(objBean);
							}
						}
					}
					// callback to interface for response process
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.GetItemSizes, Const.API_RESULT.SUCCESS, GetItemSizesAPI.this);
				} else {
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}
					responseListener.onResponce(Const.GetItemSizes, Const.API_RESULT.FAIL, GetItemSizesAPI.this);
				}

			} catch (Exception e) {
				com.zalriza.mossapp.util.Log.error("GetItemSizes Process", e);
				e.printStackTrace();
			}
		};

		// Errors skip parsing entirely, so objList keeps any earlier content and the listener gets
		// FAIL.
		@Override
		public void onFailure(Throwable arg0, org.json.JSONObject response) {
			com.zalriza.mossapp.util.Log.print(getClass() + " GetItemSizes RESPONSE ::: " + response);
			super.onFailure(arg0, response);
			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}
			responseListener.onResponce(Const.GetItemSizes, Const.API_RESULT.FAIL, GetItemSizesAPI.this);
		};
	};

}
