/*
 * Fetches one page of the user's notifications and exposes them as objList. callApi shows a
 * blocking dialog and posts the function name, the stored token and user id, a limit and the
 * offset. ApiListener reads the notifications array inside the first result object, builds one
 * NotificationBean per entry and reports SUCCESS or FAIL to responseListener with this instance.
 * An exception while parsing is also reported as FAIL.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.NotificationBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsAPI {

	public Context context;
	public ResponseListener responseListener;	
	public CustomDialog _customDialog;
	/**
	 * Rebuilt on every parsed reply, so it holds only the page just fetched; it is null until the
	 * first success.
	 */
	public ArrayList<NotificationBean> objList;
	/**
	 * Stored as an int and converted to a string when the request is built.
	 */
	public int offset;
	
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " notifications RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			try {

				if (!response.isNull("result")) {
					 
					// The list is taken from result[0].notifications. An empty result array, or a
					// first object without that key, throws JSONException, which the catch turns
					// into FAIL.
					JSONArray ArryResult = response.getJSONArray("result").getJSONObject(0).getJSONArray("notifications");
					objList = new ArrayList<NotificationBean>();
					
					for (int i = 0; i < ArryResult.length(); i++) {
						JSONObject obj = ArryResult.getJSONObject(i);
						
						NotificationBean bean = new NotificationBean();
						
						// A missing type defaults to 1 rather than 0.
						bean.notificationType = !obj.isNull("notification_type") ? obj.getInt("notification_type") : 1;
						// All id, price and quantity fields are kept as strings, with the empty
						// string when the key is absent or null.
						bean.userID = !obj.isNull("user_id") ? obj.getString("user_id") : "";
						bean.itemID = !obj.isNull("item_id") ? obj.getString("item_id") : "";
						bean.itemTitle = !obj.isNull("item_title") ? obj.getString("item_title") : "";
						bean.placeID = !obj.isNull("place_id") ? obj.getString("place_id") : "";
						bean.placeName = !obj.isNull("place_name") ? obj.getString("place_name") : "";
						bean.orderID = !obj.isNull("order_id") ? obj.getString("order_id") : "";
						bean.newsID = !obj.isNull("news_id") ? obj.getString("news_id") : "";
						bean.newsHeadline = !obj.isNull("news_headline") ? obj.getString("news_headline") : "";
						bean.reservationID = !obj.isNull("reservation_id") ? obj.getString("reservation_id") : "";
						bean.scheduled = !obj.isNull("scheduled") ? obj.getString("scheduled") : "";
						bean.picture = !obj.isNull("picture") ? obj.getString("picture") : "";
						bean.picturePath = !obj.isNull("picture_path") ? obj.getString("picture_path") : "";
						bean.regularPrice = !obj.isNull("regular_price") ? obj.getString("regular_price") : "";
						bean.specialPrice = !obj.isNull("special_price") ? obj.getString("special_price") : "";
						bean.quantity = !obj.isNull("quantity") ? obj.getString("quantity") : "";
						bean.size = !obj.isNull("size") ? obj.getString("size") : "";
						
						objList.add(bean);
					}

					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}

					responseListener.onResponce(Const.Notifications, Const.API_RESULT.SUCCESS, NotificationsAPI.this);

				} else {
					if (_customDialog != null && _customDialog.isShowing()) {
						_customDialog.dismiss();
					}

					responseListener.onResponce(Const.Notifications, Const.API_RESULT.FAIL, NotificationsAPI.this);
				}
			} catch (Exception e) {
				Log.error("GetProfile Process", e);
				e.printStackTrace();
				// Reporting FAIL here means a malformed reply still reaches the listener instead
				// of leaving the caller with no callback.
				responseListener.onResponce(Const.Notifications, Const.API_RESULT.FAIL, NotificationsAPI.this);
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " GetProfile RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);

			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			// HTTP and network failures take the same FAIL path after the dialog is closed.
			responseListener.onResponce(Const.Notifications, Const.API_RESULT.FAIL, NotificationsAPI.this);
		}
	};

	public NotificationsAPI(Context context, ResponseListener listener, int offset) {
		this.context = context;
		responseListener = listener;
		this.offset = offset;
	}

	public void callApi() {
		// The dialog is created on the first call and reused afterwards; it is non-cancelable, so
		// only a response callback closes it.
		if (this._customDialog == null) {
			this._customDialog = new CustomDialog(context);
		}
		this._customDialog.setCancelable(false);
		this._customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService backendApiService = new BackendAPIService(context);
		params.put("f", Const.Notifications);
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// A user with no stored id sends "0".
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		params.put("limit", Const.PREF_LIMIT);
		params.put("offset", String.valueOf(this.offset));
		
		backendApiService.callService(Const.API_NAME, Const.HTTP_POST, params,ApiListener);

	}

}
