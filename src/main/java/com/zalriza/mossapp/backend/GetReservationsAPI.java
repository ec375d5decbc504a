/*
 * Retrieves the stored user's reservations and flattens them into a list of ReservationsBean.
 * callApi shows a non-cancelable dialog and posts the stored token and user id. ApiListener hides
 * the dialog and collects the reservations nested under each result element into objList. It then
 * calls responseListener with SUCCESS or FAIL, passing this object so the caller can read objList.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.ReservationsBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetReservationsAPI {

	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	private ReservationsBean objBean = null;
	/**
	 * Null until a reply with a result is parsed; each successful parse replaces it with a new
	 * list.
	 */
	public ArrayList<ReservationsBean> objList = null;

	/**
	 * Constructor of GetReservationsAPI Class.
	 * 
	 * @param context
	 * @param responseListener
	 */
	public GetReservationsAPI(Context context, ResponseListener responseListener){
		this.context=context;
		this.responseListener=responseListener;
	}

	/**
	 * This method will call the service and get the response. 
	 */
	public void callApi(){

		// Created once and reused by later calls.
		if (_customDialog == null){
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();
		RequestParams parameter = new RequestParams();
		BackendAPIService backendAPIService = new BackendAPIService(context);
		parameter.put("f", Const.GetReservations);
		parameter.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// An absent stored id is sent as "0".
		parameter.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		backendAPIService.callService(Const.API_NAME, Const.HTTP_POST,parameter, ApiListener);
	}

	/**
	 * Json response handler for GetReservations api.
	 */
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " GetReservations RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			// Closed before parsing so it is gone even if parsing throws.
			if (_customDialog != null){
				if(_customDialog.isShowing()){
					_customDialog.dismiss();
				}
			}
			try{
				// An absent or JSON-null result gives FAIL.
				if(!response.isNull("result")){
					JSONArray jsonArray = response.getJSONArray("result");
					objList = new ArrayList<ReservationsBean>();
					for (int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						// Reservations from all result elements are appended in order, so elements
						// holding 1 and 2 reservations give a 3-item list. Elements without
						// reservations add nothing, so an empty list can still be reported as
						// SUCCESS.
						if(!jsonobject.isNull("reservations")){
							JSONArray jsonArray1 = jsonobject.getJSONArray("reservations");
							for (int j = 0; j < jsonArray1.length(); j++){
								objBean = new ReservationsBean();
								// Reassigning jsonobject does not disturb the outer loop, which
								// fetches a fresh element on each pass.
								jsonobject = jsonArray1.getJSONObject(j);
								objBean.reservationId = !jsonobject.isNull("reservationId")?jsonobject.getInt("reservationId"):0;
								objBean.itemId = !jsonobject.isNull("itemId")?jsonobject.getInt("itemId"):0;
								objBean.itemTitle = !jsonobject.isNull("itemTitle")?jsonobject.getString("itemTitle"):"";
								objBean.itemPicture1 =!jsonobject.isNull("itemPicture1")?jsonobject.getString("itemPicture1"):"";
								// The server key itemPicturePath is stored in picturePath.
								objBean.picturePath=!jsonobject.isNull("itemPicturePath")?jsonobject.getString("itemPicturePath"):"";
								objBean.quantity = !jsonobject.isNull("quantity")?jsonobject.getString("quantity"):"";
								objBean.sizeId = !jsonobject.isNull("sizeId")?jsonobject.getInt("sizeId"):0;
								objBean.size = !jsonobject.isNull("size")?jsonobject.getString("size"):"";
								objList.add(objBean);
							}
						}
					}

					if (_customDialog != null){
						if(_customDialog.isShowing()){
							_customDialog.dismiss();
						}
					}
					responseListener.onResponce(Const.GetReservations, Const.API_RESULT.SUCCESS, GetReservationsAPI.this);

				}else{
					if (_customDialog != null){
						if(_customDialog.isShowing()){
							_customDialog.dismiss();
						}
					}
					responseListener.onResponce(Const.GetReservations, Const.API_RESULT.FAIL, GetReservationsAPI.this);
				}

			}catch(Exception exception){

				// Errors are only logged, and responseListener is not called.
				Log.error("GetReservations Process",exception);
				exception.printStackTrace();  
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " GetReservations RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null){
				if(_customDialog.isShowing()){
					_customDialog.dismiss();
				}
			}
			// Transport or HTTP errors give FAIL and leave objList as it was before.
			responseListener.onResponce(Const.GetReservations, Const.API_RESULT.FAIL, GetReservationsAPI.this);
		}
	};

}
