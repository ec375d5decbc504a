/*
 * Fetches the sizes an item can be reserved in and exposes them as one flat list of SizeBean
 * objects. The caller builds the object with an item id and a reservation id, then calls callApi,
 * which shows a blocking progress dialog and posts the request with the stored user token and id.
 * The reply arrives in ApiListener, which hides the dialog, fills objList and reports SUCCESS or
 * FAIL to responseListener, passing this object so the caller can read objList.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.SizeBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetItemSizesForReservationAPI {

	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	/**
	 * Holds the bean being built inside the parse loop; objList is the public result.
	 */
	private SizeBean objBean = null;
	/**
	 * Null until a reply with a result is parsed; each successful parse replaces it with a new
	 * list.
	 */
	public ArrayList<SizeBean> objList = null;
	private String itemId, reservationId;
	
	/**
	 * Constructor of GetItemSizesForReservationAPI Class.
	 * 
	 * @param context
	 * @param responseListener
	 * @param itemId
	 * @param reservationId
	 */
	public GetItemSizesForReservationAPI(Context context,ResponseListener responseListener,String itemId, String reservationId){
		this.context=context;
		this.responseListener=responseListener;
		this.itemId=itemId;
		this.reservationId=reservationId;
	}
	
	/**
	 * This method will call the service and get the response. 
	 */
	public void callApi(){

		// The dialog is created once and reused if callApi runs again on the same object.
		if (_customDialog == null){
			_customDialog = new CustomDialog(context);
		}
		// The user cannot close it; only the response handlers dismiss it.
		_customDialog.setCancelable(false);
		_customDialog.show();
		RequestParams parameter = new RequestParams();
		BackendAPIService backendAPIService = new BackendAPIService(context);
		parameter.put("f", Const.GetItemSizesForReservation);
		parameter.put("itemId", itemId);
		parameter.put("reservationId", reservationId);
		// Missing preferences fall back to an empty token and a user id of 0, sent as "0".
		parameter.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		parameter.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		backendAPIService.callService(Const.API_NAME, Const.HTTP_POST,parameter, ApiListener);

	}

	/**
	 * Json response handler for GetItemSizesForReservation api.
	 */
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler(){

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " GetItemSizesForReservation RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			// Dismissing before parsing closes the dialog even if parsing throws below.
			if (_customDialog != null){
				if(_customDialog.isShowing()){
					_customDialog.dismiss();
				}
			}
			try{
				// isNull is true for a missing key and for JSON null alike, and both cases are
				// reported as FAIL.
				if(!response.isNull("result")){
					JSONArray jsonArray = response.getJSONArray("result");
					objList = new ArrayList<SizeBean>();
					for (int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						// Sizes from every result element go into the same list, so two elements
						// with 2 and 3 sizes give 5 beans. Elements without sizes add nothing, so
						// an empty list can still be reported as SUCCESS.
						if(!jsonobject.isNull("sizes")){
							JSONArray jsonArray1 = jsonobject.getJSONArray("sizes");
							for (int j = 0; j < jsonArray1.length(); j++){
								// Overwriting jsonobject does not disturb the outer loop, which
								// reads a fresh element on its next pass.
								jsonobject = jsonArray1.getJSONObject(j);
								objBean = new SizeBean();
								// Absent or null fields default to 0 or an empty string.
								objBean.sizeId = !jsonobject.isNull("sizeId")?jsonobject.getInt("sizeId"):0;
								objBean.sizeLabel = !jsonobject.isNull("sizeLabel")?jsonobject.getString("sizeLabel"):"";
								objBean.quantityAvailable = !jsonobject.isNull("quantityAvailable")?jsonobject.getString("quantityAvailable"):"";
								objList.add(objBean);
							}
						}
					}

					if (_customDialog != null){
						if(_customDialog.isShowing()){
							_customDialog.dismiss();
						}
					}
					responseListener.onResponce(Const.GetItemSizesForReservation, Const.API_RESULT.SUCCESS, GetItemSizesForReservationAPI.this);

				}else{
					if (_customDialog != null){
						if(_customDialog.isShowing()){
							_customDialog.dismiss();
						}
					}
					responseListener.onResponce(Const.GetItemSizesForReservation, Const.API_RESULT.FAIL, GetItemSizesForReservationAPI.this);
				}

			}catch(Exception exception){

				// A parsing error is only logged, and responseListener is not called.
				Log.error("GetItemSizesForReservation Process",exception);
				exception.printStackTrace();  
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " GetItemSizesForReservation RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null){
				if(_customDialog.isShowing()){
					_customDialog.dismiss();
				}
			}
			// Network or HTTP errors are reported as FAIL, and objList keeps any value from an
			// earlier call.
			responseListener.onResponce(Const.GetItemSizesForReservation, Const.API_RESULT.FAIL, GetItemSizesForReservationAPI.this);
		}
	};

}
